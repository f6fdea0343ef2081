/*
 * Shows a fixed notice that a reminder has started, and on Back changes the main screen's commands
 * and shows it again. It works only through LoadRMS's static frm1 and disp, and through the
 * startReminder and stop commands of the LoadRMS instance it is given. paint clears the canvas to
 * white and draws two centred lines in black.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Shown by Start Reminder while AlarmTimer runs. Back returns to the main screen, which then
 * offers Stop Reminder in place of Start Reminder.
 */
public class TimerCanvas extends Canvas implements CommandListener
{
  private int fh;
  private Command backCommand;
  private final LoadRMS rms;

    public TimerCanvas(LoadRMS rms)
    {
      this.rms = rms;
      backCommand = new Command("Back",Command.BACK, 1);
      addCommand(backCommand);
      setCommandListener(this);
      // The font height is read once here, and paint uses it to set the two text lines on rows 2
      // and 3 below a 5-pixel margin: with fh of 16, the lines go at y = 37 and y = 53.
      fh = Font.getDefaultFont().getHeight();
    }

    public void paint(Graphics graphics)
    {
      int k = getWidth() / 2;
      graphics.setColor(0xffffff);
      graphics.fillRect(0,0, getWidth(), getHeight());
      graphics.setColor(0x000000);
      graphics.drawString("Reminder Started",k,5 + fh * 2, Graphics.TOP | Graphics.HCENTER);
      graphics.drawString("Press Back to continue",k,5 + fh * 3, Graphics.TOP | Graphics.HCENTER);
    }

    public void commandAction(Command command, Displayable displayable)
    {
      if(command == backCommand)
      {
        // MIDP ignores removing a command that is not on the screen and adding one already there,
        // so pressing Back again leaves frm1 with a single Stop Reminder.
        LoadRMS.frm1.removeCommand(rms.startReminder);
        LoadRMS.frm1.addCommand(rms.stop);
        LoadRMS.disp.setCurrent(LoadRMS.frm1);
      }
    }
}
