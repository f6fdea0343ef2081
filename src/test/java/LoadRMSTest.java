/*
 * Checks the MIDlet end to end through its screens and record stores, with no key input. press
 * finds a command by its label through the emulator's Displayable.getCommands, and act calls that
 * screen's own listener inside Display.callSerially. settle then waits until the event thread has
 * drained, so each assertion sees the screen the command led to. The static app, LoadRMS.disp and
 * LoadRMS.frm1 are shared by all tests, and the in-memory stores are never cleared between them.
 * Later tests therefore build on what earlier ones wrote: g numbers its records from what f left
 * in RRStore2.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real LoadRMS in MicroEmulator's headless emulator, once for all tests (its screens are
 * static), and drives it through the commands of the screen on show. The tests run in name order:
 * registration first, on empty stores, and Exit last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoadRMSTest
{
  static LoadRMS app;

  @BeforeClass
  public static void start() throws Exception
  {
    // Memory RMS makes every run start with empty stores. The system class loader lets the cast
    // below and the test's reads of LoadRMS's static fields reach the same class the emulator
    // runs. The impl argument registers the sms scheme.
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--impl", "SMSNetwork", "LoadRMS"});
    app = (LoadRMS) MIDletBridge.getCurrentMIDlet();
    // The first screen must be on show before a1 reads current().
    settle();
  }

  @Test
  public void a1_firstStartShowsRegisterAndFillsMasterStore() throws Exception
  {
    assertEquals("Register", current().getTitle());
    assertTrue(labels().contains("Send") && labels().contains("Exit"));
    // Each line of the Readme resource must match, in order, a record of RRMasterStore1, and the
    // file must have more than one line.
    InputStream in = LoadRMS.class.getResourceAsStream("/Readme");
    ByteArrayOutputStream readme = new ByteArrayOutputStream();
    for (int b; (b = in.read()) != -1;) readme.write(b);
    String[] lines = readme.toString("UTF-8").split("\n");
    String[] stored = records("RRMasterStore1");
    assertTrue(lines.length > 1);
    assertArrayEquals(lines, stored);
  }

  @Test
  public void a2_wrongOrEmptyKeyFailsAndBackReturnsToSend() throws Exception
  {
    PrintStream out = System.out;
    // the app logs the key it computed: keep that out of the test log
    System.setOut(new PrintStream(new ByteArrayOutputStream()));
    try
    {
      press("Send");
      Thread.sleep(500); // the SMS goes out on its own thread; a failed send would drop back to Send
      // A send that did not fail leaves the registration screen, whose only commands are these
      // two.
      assertEquals("[Register, Back]", labels().toString());
      TextField key = (TextField) item(TextField.class);
      assertEquals("Key:", key.getLabel());
      // A wrong key and an empty key must each bring up the same failure alert.
      for (String typed : new String[] {"WRONGKEY123", ""})
      {
        key.setString(typed);
        press("Register");
        assertEquals("Key Failed", ((Alert) current()).getString());
        dismiss();
      }
    }
    finally
    {
      // Restored in finally, so a failing assertion does not leave later tests with their output
      // swallowed.
      System.setOut(out);
    }
    // Failed keys must write nothing to the registration store. records() creates the store if it
    // is missing, so the check still works then.
    assertEquals(0, records("rec63").length);
    press("Back");
    assertEquals("[Send, Exit]", labels().toString());
    assertNull(item(TextField.class));
  }

  @Test
  public void b_registeredStartShowsMainScreen() throws Exception
  {
    // b writes the "true" record that a2 showed was absent, then expects promptAndSend to lead to
    // frm1 with the main commands in exactly this order.
    RecordStore rs = RecordStore.openRecordStore("rec63", true);
    rs.addRecord("true".getBytes(), 0, 4);
    rs.closeRecordStore();
    app.sender.promptAndSend("sms://+15550100123");
    settle();
    assertSame(LoadRMS.frm1, current());
    assertEquals("Select Time and VivahMuhurat", current().getTitle());
    assertEquals("[Show VivahMuhurats, Start Reminder, Edit, About, Help, Exit]", labels().toString());
  }

  @Test
  public void c_helpShowsTextAndBackReturns() throws Exception
  {
    press("Help");
    assertEquals("Help", current().getTitle());
    assertTrue(((StringItem) item(StringItem.class)).getText().contains("How to Use?"));
    press("Back");
    assertSame(LoadRMS.frm1, current());
    // Back must also empty the help form.
    assertEquals(0, app.helpForm.size());
  }

  @Test
  public void d_aboutShowsLogoAndBackReturns() throws Exception
  {
    press("About");
    // Checked by name because the about screen is a nested class of LoadRMS.
    assertEquals("LoadRMS$AboutDisplay", current().getClass().getName());
    assertNotNull(Image.createImage("/logo.png"));
    press("Back");
    assertSame(LoadRMS.frm1, current());
  }

  @Test
  public void e_showListsEventsOfTheDate() throws Exception
  {
    pickDate(2027, Calendar.JANUARY, 18);
    press("Show VivahMuhurats");
    // The 18th has two events and the 19th none. The empty case names the date in d-Mon-yyyy form.
    assertEquals("[Rohini Nakshatra, Mrigashira Nakshatra]", choices().toString());
    press("Back");
    assertSame(LoadRMS.frm1, current());

    pickDate(2027, Calendar.JANUARY, 19);
    press("Show VivahMuhurats");
    assertEquals("No Event on 19-Jan-2027", ((StringItem) item(StringItem.class)).getText());
    press("Back");
    assertSame(LoadRMS.frm1, current());
  }

  @Test
  public void f_saveStoresReminderAtLeast30MinutesAhead() throws Exception
  {
    // Index 0 is Rohini Nakshatra, as e showed.
    long at = setReminder(2027, Calendar.JANUARY, 18, 0, 2 * 3600000L);
    assertEquals("Record Saved Sucessfully", ((Alert) current()).getString());
    dismiss();
    // A record is date#event#millis*. RRStore2 started empty, so this reminder is its only record.
    assertEquals("[18-Jan-2027#Rohini Nakshatra#" + at + "*]", java.util.Arrays.asList(records("RRStore2")).toString());
    pickDate(2027, Calendar.JANUARY, 18);
    press("Show VivahMuhurats");
    // An event that has a reminder drops out of the list for its date.
    assertEquals("[Mrigashira Nakshatra]", choices().toString());
    press("Back");

    // Ten minutes ahead is under the 30-minute floor: the failure alert appears and no record is
    // added.
    setReminder(2027, Calendar.JANUARY, 18, 0, 10 * 60000L);
    assertEquals("Unable to set Reminder", current().getTitle());
    dismiss();
    assertSame(LoadRMS.frm1, current());
    assertEquals(1, records("RRStore2").length);
  }

  @Test
  public void g_editDeleteThenUpdateRewritesTheViewedRecord() throws Exception
  {
    // This is the 1-based id of the next record. After f there is one record, so first is 2. The
    // first save below stores Magha Nakshatra at id 2. The second save again takes index 0, which
    // is now Uttara Bhadrapada, because saved events leave the list, and stores it at id 3.
    int first = records("RRStore2").length + 1;
    setReminder(2027, Calendar.FEBRUARY, 5, 0, 2 * 3600000L);
    dismiss();
    setReminder(2027, Calendar.FEBRUARY, 5, 0, 2 * 3600000L);
    dismiss();

    press("Edit");
    select("5-Feb-2027#Magha Nakshatra#");
    press("Delete VivahMuhurat");
    assertSame(LoadRMS.frm1, current());
    // Delete overwrites the record with dashes instead of removing it, so the ids of the records
    // after it do not shift.
    assertEquals("----------#---------#--------------*", records("RRStore2")[first - 1]);
    press("Edit");
    assertFalse(choices().contains("5-Feb-2027#Magha Nakshatra#"));

    select("5-Feb-2027#Uttara Bhadrapada#");
    press("View VivahMuhurat");
    assertEquals("Update VivahMuhurat", current().getTitle());
    // The new time is taken by position: it is item 3 of the update form.
    DateField newTime = (DateField) ((Form) current()).get(3);
    long at = System.currentTimeMillis() + 3 * 3600000L;
    newTime.setDate(new Date(at));
    press("Update");
    assertEquals("Record Updated", ((Alert) current()).getString());
    dismiss();
    String[] saved = records("RRStore2");
    assertEquals("----------#---------#--------------*", saved[first - 1]);
    // The message argument shows the stored record if the check fails.
    assertTrue(saved[first], saved[first].endsWith("#Uttara Bhadrapada#" + at + "*"));

    // Five minutes is under the floor, so the update is refused and the store must stay exactly as
    // it was.
    newTime.setDate(new Date(System.currentTimeMillis() + 5 * 60000L));
    press("Update");
    assertEquals("Unable to Update", current().getTitle());
    dismiss();
    assertArrayEquals(saved, records("RRStore2"));
    press("Back");
    // The update rewrites the record in place and adds no second entry to the edit list.
    assertEquals(1, count(choices(), "Uttara Bhadrapada"));
    press("Back");
    assertSame(LoadRMS.frm1, current());
  }

  @Test
  public void h_reminderAlertsAndStops() throws Exception
  {
    // 30 minutes, 4 seconds and 123 ms ahead: the alert is due 4 seconds from now
    setReminder(2027, Calendar.MARCH, 12, 0, 1804123L - System.currentTimeMillis() % 1000);
    dismiss();
    // pressed twice before the screen changes: Stop below must still end the only timer
    final Displayable main = current();
    // Both calls run in one Runnable, so the second comes before any screen change the first one
    // queued.
    LoadRMS.disp.callSerially(new Runnable() { public void run() { app.commandAction(app.startReminder, main); app.commandAction(app.startReminder, main); } });
    settle();
    // Compared by name because TimerCanvas is in the default package.
    assertEquals("TimerCanvas", current().getClass().getName());
    press("Back");
    assertSame(LoadRMS.frm1, current());
    assertTrue(labels().contains("Stop Reminder") && !labels().contains("Start Reminder"));

    // The alert comes from the timer's own thread, so it is polled for up to 10 seconds.
    long until = System.currentTimeMillis() + 10000;
    while (!(current() instanceof Alert) && System.currentTimeMillis() < until) Thread.sleep(100);
    assertEquals("Uttara Phalguni", ((Alert) current()).getString());
    // start stays true while the timer runs.
    assertTrue(app.start);
    dismiss();

    press("Stop Reminder");
    assertTrue(labels().contains("Start Reminder") && !labels().contains("Stop Reminder"));
    Thread.sleep(1500);
    assertFalse("the timer still runs", app.start);

    // a tick that comes late, past the second the reminder falls due in, still alerts
    while (System.currentTimeMillis() % 1000 > 200) Thread.sleep(10);
    // second is the current whole second, read in its first 200 ms.
    long second = System.currentTimeMillis() / 1000;
    // The reminder is set 1802.5 seconds after the start of second S. The alert is due 30 minutes
    // earlier, at S + 2.5 s, which falls in second S + 2.
    setReminder(2027, Calendar.APRIL, 23, 0, (second + 1802) * 1000 + 500 - System.currentTimeMillis());
    dismiss();
    // An AlarmTimer is built by reflection from its constructor that takes the outer LoadRMS. It
    // is run by hand instead of on a schedule, so the test controls the second each tick falls in.
    Constructor<?> make = Class.forName("LoadRMS$AlarmTimer").getDeclaredConstructor(LoadRMS.class);
    make.setAccessible(true);
    TimerTask tick = (TimerTask) make.newInstance(app);
    while (System.currentTimeMillis() / 1000 < second + 1) Thread.sleep(10);
    // The first tick comes in second S + 1, before the due second.
    tick.run();
    while (System.currentTimeMillis() / 1000 < second + 3) Thread.sleep(10);
    // The second tick comes in second S + 3. It skips S + 2, yet must still raise the alert.
    tick.run();
    settle();
    assertEquals("Hasta Nakshatra", ((Alert) current()).getString());
    dismiss();
    press("Stop Reminder");
  }

  @Test
  public void z_exitEndsTheMidlet() throws Exception
  {
    assertNotNull(MIDletBridge.getMIDletContext(app));
    app.commandAction(app.exit, current()); // on this thread: the emulator's event thread ends with the MIDlet
    // A null context means the emulator has destroyed the MIDlet.
    assertNull(MIDletBridge.getMIDletContext(app));
  }

  /** Show on the date, pick its event at index, Set Reminder, then Save with the time ahead by aheadMillis. */
  static long setReminder(int year, int month, int day, int index, long aheadMillis) throws Exception
  {
    pickDate(year, month, day);
    press("Show VivahMuhurats");
    ((ChoiceGroup) item(ChoiceGroup.class)).setSelectedIndex(index, true);
    press("Set Reminder");
    // The time is fixed from the clock at this moment and returned, so callers can match it to the
    // millis in the stored record.
    long at = System.currentTimeMillis() + aheadMillis;
    ((DateField) item(DateField.class)).setDate(new Date(at));
    press("Save");
    return at;
  }

  static void pickDate(int year, int month, int day)
  {
    Calendar c = Calendar.getInstance();
    c.set(year, month, day, 12, 0, 0);
    ((DateField) item(DateField.class)).setDate(c.getTime());
  }

  static void select(String entry)
  {
    ChoiceGroup list = (ChoiceGroup) item(ChoiceGroup.class);
    // indexOf gives -1 for an entry that is not in the list, and setSelectedIndex then throws.
    list.setSelectedIndex(choices().indexOf(entry), true);
  }

  static int count(Vector<String> list, String part)
  {
    int n = 0;
    for (String s : list) if (s.contains(part)) n++;
    return n;
  }

  static Displayable current()
  {
    return LoadRMS.disp.getCurrent();
  }

  static Item item(Class<?> type)
  {
    // Fails with ClassCastException when an Alert or Canvas is on show. It returns the first item
    // of the type, or null if there is none.
    Form form = (Form) current();
    for (int i = 0; i < form.size(); i++)
      if (type.isInstance(form.get(i))) return form.get(i);
    return null;
  }

  static Vector<String> choices()
  {
    ChoiceGroup list = (ChoiceGroup) item(ChoiceGroup.class);
    Vector<String> names = new Vector<String>();
    for (int i = 0; i < list.size(); i++) names.add(list.getString(i));
    return names;
  }

  static String[] records(String name) throws Exception
  {
    // Created if absent, so a store never opened yet reads as an empty array.
    RecordStore rs = RecordStore.openRecordStore(name, true);
    String[] out = new String[rs.getNumRecords()];
    // Record ids start at 1 and are read up to the record count, which relies on no record ever
    // being deleted. Bytes are decoded in the platform's default charset.
    for (int i = 0; i < out.length; i++) out[i] = new String(rs.getRecord(i + 1));
    rs.closeRecordStore();
    return out;
  }

  static Vector<Command> commands(Displayable d) throws Exception
  {
    // Reached by reflection. The toString checks on labels() rely on the order of this vector.
    Method m = Displayable.class.getDeclaredMethod("getCommands");
    m.setAccessible(true);
    return (Vector<Command>) m.invoke(d);
  }

  static Vector<String> labels() throws Exception
  {
    Vector<String> out = new Vector<String>();
    for (Command c : commands(current())) out.add(c.getLabel());
    return out;
  }

  /** Chooses the command with this label on the screen on show, on the emulator's event thread. */
  static void press(String label) throws Exception
  {
    Displayable d = current();
    Command found = null;
    for (Command c : commands(d))
      if (c.getLabel().equals(label))
      {
        // Two commands with the same label fail the test instead of one being picked.
        assertNull("two commands named " + label, found);
        found = c;
      }
    assertNotNull("no command " + label + " on " + d.getTitle() + " " + labels(), found);
    act(d, found);
  }

  /** Chooses the Done command of the alert on show. */
  static void dismiss() throws Exception
  {
    Alert alert = (Alert) current();
    act(alert, Alert.DISMISS_COMMAND);
  }

  static void act(final Displayable d, final Command c) throws Exception
  {
    // The screen's own listener is called directly, just as the emulator would call it for a
    // chosen command.
    Method m = Displayable.class.getDeclaredMethod("getCommandListener");
    m.setAccessible(true);
    final CommandListener listener = (CommandListener) m.invoke(d);
    // It runs on the event thread like real command handling, and settle waits for whatever it
    // queues.
    LoadRMS.disp.callSerially(new Runnable() { public void run() { listener.commandAction(c, d); } });
    settle();
  }

  /** Waits until the emulator's event thread has run all that is queued, and what that queued. */
  static void settle() throws Exception
  {
    // Three rounds, because work run in one round can queue more, such as a setCurrent. Each latch
    // opens only after everything queued before it has run. The 10-second limit fails the test
    // rather than letting it hang.
    for (int i = 0; i < 3; i++)
    {
      final CountDownLatch done = new CountDownLatch(1);
      LoadRMS.disp.callSerially(new Runnable() { public void run() { done.countDown(); } });
      assertTrue(done.await(10, TimeUnit.SECONDS));
    }
  }
}
