/*
 * Lets a user pick a date, lists the events stored for that day in the RRMasterStore1 record
 * store, and saves chosen events with a reminder time into RRStore2 as "date#name#millis*"
 * records. loadRMS fills the master store once from the /Readme resource. commandAction is the
 * single listener for the forms. It moves the user between frm1 (date entry), frm2 (event list),
 * frmed (saved list) and upd (update), adding and removing items by the indices kept in fields.
 * Start Reminder makes Process schedule an AlarmTimer that scans RRStore2 every second and raises
 * an alarm 30 minutes before each saved time. The shared userDate key must be set by dateConvert
 * or dateConvert1 before records are built or matched.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LoadRMS extends MIDlet implements CommandListener
{
	int helpIndex;
	private static final String MEGA_ROOT = "/";
	/**
	 * Capacity of the buffer that loadRMS fills with one resource line, so no single line may be
	 * longer.
	 */
	static final int MAX_FILE_SIZE = 56320;
	private static final char SEP = '/';
	private String currDirName;
	RecordStore recordStore;
	RecordStore rs;	// Record store to store user entered record.
	RecordStore rs1;	//Record store used to check record for event.
	/**
	 * Forms and the Display are static so the static nested AlarmTimer and AboutDisplay classes
	 * can change frm1 and the current screen without holding the MIDlet.
	 */
	static Form frm;
	static Form frm1;
	static Form frm2;
	static Form frmed;
	static Form upd;
	Alert errorMessageAlert;
	SMSSender sender;
	LoadRMS mn;
	static Display disp;
	private Gauge gauge;
	private boolean flag;
	private Command show;
	Command setTime;
	Command about;
	Command save;
	Command back;
	Command Help;
	Command ok;
	Command startReminder;
	Command exit;
	Command back1;
	Command back3;
	Command back4;
	Command edit;
	Command backed;//command for back after view/delet/update command from edit screen
	Command view;//command for view(after selecting event from list) which display prev date & time and user can update time & date
	Command update;//command for update after viewu pdated record
	Command stop,delete,backtxt;
	DateField dateF;
	DateField dateF2;
	Date today;
	/**
	 * Date key in the form day-Mon-year, with the day not padded. It is the first '#'-separated
	 * field of every record in both stores, so a record matches only when its prefix equals this
	 * text exactly.
	 */
	private String userDate;
	private static final int TOPLEFT = Graphics.TOP | Graphics.LEFT;
	private static final int CENTERED = Graphics.TOP | Graphics.HCENTER;
	private Vector EventTime;
	private Vector EventName;
	private Vector EventNewTime;
	private ChoiceGroup eList;
	private ChoiceGroup ePopUp;
	/**
	 * Record ID in RRStore2 found by View; Update overwrites that same ID, so View must run before
	 * Update.
	 */
	private int eventIndex;
	private int tkindex;
	/**
	 * epopIndex, elstIndex, eitemIndex, evtIndex and datef2index hold positions returned by
	 * append, kept so the back, save and delete paths can remove exactly the items they added.
	 */
	private int epopIndex,elstIndex,eitemIndex,evtIndex,datef2index,imgIndex;
	private int eselIndex,esel2INdex,cgIndex,cgdel,imgIndex1,datef1index,pdateindex,eventindex;
	private TextField text;
	private StringItem msg1;				
	private StringItem msg2;
	/**
	 * Position where startApp appended dateF on frm1; later paths delete at this index before
	 * appending dateF again.
	 */
	int dateIndex;
	/**
	 * Set true by every AlarmTimer tick; each rebuild of frm1 reads it to offer Stop Reminder
	 * instead of Start Reminder.
	 */
	boolean start=false;
	/**
	 * Lets Show call showEvents once; each path back to frm1 sets it true again, so eList is not
	 * appended to frm2 twice.
	 */
	boolean inShow=true;	
	Timer tm=null;
	AlarmTimer tt=null;
	Image im1= null;
	private boolean dateOK = false;	
	private boolean in = false;
	private boolean dateOK1=false;
	private boolean isSafeToExit=true;
	boolean inSave=false;
	Form form;	
	Form helpForm;
	ChoiceGroup cgEdit=null;	
	int cnt=0;	
	int b=0;	
	TimeZone timezone = TimeZone.getDefault();
	Calendar ct=Calendar.getInstance(timezone);
	DateField dateF1=null;
	byte[] recordByte = new byte[100];	
	String temp,temp1,temp2;	
	int len;
	TextField pdate=null;
	TextField evnt=null;
	/**
	 * Owns the reminder Timer; Start Reminder and Stop Reminder both go through it.
	 */
	Process process  = new Process(this);
	
	Ticker tk = new Ticker("Set Date and Time to update event");
	Ticker tk1= new Ticker("Reminding");
	Command BackCmd = new Command("Back",Command.BACK, 1);	
	static Command sendCommand = new Command("Send",Command.OK,1);
  protected TimerCanvas cvTimer;
	/**
	 * Builds every screen and command once; later code only adds and removes them. The default
	 * reminder time is now plus 1800000 ms (30 minutes), the earliest time Save and Update accept.
	 */
	public LoadRMS()
	{
		disp=Display.getDisplay(this);			
		cvTimer = new TimerCanvas(this);
		form = new Form("Register");
		frm = new Form("Loading....");
		frm1 = new Form("Select Time and VivahMuhurat");
		frm2=new Form("Select the VivahMuhurats");
		frmed=new Form("VivahMuhurats");
		helpForm= new Form("Help");
		upd=new Form("Update VivahMuhurat");
		TextField field=new TextField("Key:","",50,TextField.ANY);
		cgEdit=new ChoiceGroup("Edit VivahMuhurat",Choice.EXCLUSIVE);		
		dateF1= new DateField("Set User Date And Time",DateField.DATE_TIME);
		pdate=new TextField("VivahMuhurat Date(Don't edit)", " ",30,TextField.ANY);
		evnt=new TextField("VivahMuhurat(Don't edit)", " ",30,TextField.ANY);
		today = new Date();
		today.setTime(today.getTime() + 1800000);		
		// Interactive gauge with a maximum of 100; progressbar lowers the maximum to 1 when the
		// master store already holds data.
		gauge=new Gauge("",true,100,0 );
		frm.append(gauge);	
		frm.setCommandListener(this);			
		
		eList= new ChoiceGroup("Select VivahMuhurats",Choice.EXCLUSIVE);
		ePopUp= new ChoiceGroup("Select VivahMuhurat",Choice.EXCLUSIVE);		
		show = new Command("Show VivahMuhurats",Command.SCREEN, 1);		
		save = new Command("Save",Command.SCREEN, 1);
		back = new Command("Back",Command.BACK, 1);		
		back1 = new Command("Back",Command.BACK, 1);		
		back3 = new Command("Back",Command.BACK, 1);		
		back4 = new Command("Back",Command.BACK, 1);		
		backed= new Command("Back",Command.BACK, 1);		
		backtxt= new Command("Back",Command.BACK, 1);		
		view=new Command("View VivahMuhurat", Command.OK, 1);
		delete=new Command("Delete VivahMuhurat", Command.OK, 1);
		update=new Command("Update",Command.OK, 1);
		ok = new Command("Ok",Command.CANCEL, 1);
		edit=new Command("Edit",Command.SCREEN, 1);
		startReminder= new Command("Start Reminder",Command.SCREEN, 1);
		stop= new Command("Stop Reminder",Command.SCREEN, 1);
		Help = new Command("Help",Command.HELP, 1);
		about=new Command("About",Command.SCREEN,1);
		exit=new Command("Exit",Command.EXIT, 1);
		setTime = new Command("Set Reminder",Command.SCREEN,1);
		dateF=new DateField("Date And Time",DateField.DATE_TIME);
		sender = new SMSSender(this, disp,form);		
		form.append(field);
		errorMessageAlert = new Alert("SMS", null, null, AlertType.ERROR);
		errorMessageAlert.setTimeout(5000);	
		
	}

	public void showFirstForm()
	{
		disp.setCurrent(frm1);
	}
	
	/**
	 * Lays out frm1 with dateF 30 minutes ahead and its menu, opens the SMS prompt, starts the
	 * gauge thread, then loads the master store on this thread, so the gauge and loadRMS run side
	 * by side. Any exception is swallowed, which silently skips the remaining steps.
	 */
	public void startApp()
	{						
		try
		{			
							
			frm1.removeCommand(save);
			today = new Date();
			today.setTime(today.getTime() + 1800000);
			dateF.setDate(today);			
			dateIndex=frm1.append(dateF);
			frm1.addCommand(show);
			// start keeps its value across a pause and resume, so the menu offers Stop when a
			// timer has already ticked.
			if(start)
				frm1.addCommand(stop);
			else
				frm1.addCommand(startReminder);
			frm1.addCommand(edit);			
			frm1.addCommand(about);
			frm1.addCommand(Help);
			frm1.addCommand(exit);
			frm1.setCommandListener(this);
			promptAndSend();			
			new Thread(new progressbar()).start();			
			loadRMS();
			form.addCommand(exit);
			form.addCommand(sendCommand);
			form.setCommandListener(this);					
		}
		catch(Exception  e )
		{
			
		}
	}
	public void pauseApp() {}	
	/**
	 * exit and exitMIDlet do the same thing: destroyApp, whose body is empty, then
	 * notifyDestroyed.
	 */
	public void exit(){
		destroyApp(true);
		notifyDestroyed();
	}
	public void destroyApp(boolean unconditional)
	{
		
		
	}

	public void exitMIDlet()
	{
		destroyApp(true);
		notifyDestroyed();
	}
	
	/**
	 * Derives a key from a 15-character digit string; any other length returns a copy of input
	 * unchanged. Each digit gets one of two offsets, each at most 10, so every shifted value lies
	 * in 0..19. Values 10..19 map through ALPHA, values 0..9 stay digits, and positions 3, 7 and
	 * 11 take imei entries indexed by the value, so imei needs entries 0..19.
	 */
	public StringBuffer KeyGen(StringBuffer input,String[] imei)
	{
    StringBuffer output = new StringBuffer(40);
    output.append(input);
    if(input.length()==15)
    {
      char[] ALPHA = { '1','L','U','Q','1','4','O','4','T','L'};
      int opoo=0;
      int ap=0;
      int a=0;
      int b=0;
      int[] num=new int[20];
      for(int i=0;i<input.length();i++)
      {
        // a sums all 15 digits and opoo sums those at even indices 0, 2, ..., 14. For the input
        // 123456789012345, a is 60 and opoo is 34.
        a+=(input.charAt(i)-'0');
        num[i]=(input.charAt(i)-'0');
        if(((i+1)%2)!=0)
        {
          opoo+=(input.charAt(i)-'0');
        }
      }
      // The divisors come from the input's own digits, so each lies in 2..11 and is never zero.
      // With the example, c = 60 % (3+2) = 0 and opoo = 34 % (5+2) = 6.
      int c= a %(num[2]+2);
      opoo=opoo%(num[4]+2);
      // Odd indices get opoo added and even indices get c, which gives the shifted values used
      // below.
      for(int i=0;i<input.length();i++)
      {
        if(((i+1)%2)==0)
        {
          num[i]+=opoo;
        }
        else
        {
          num[i]+=c;
        }
      }
      int d=0;
      int e=0;
      int f=0;
      // f is the write position in output, which still holds the input text. Single characters
      // overwrite it in place, while each imei entry is inserted and f skips three characters, so
      // entries are expected to be three characters long. Twelve single characters plus three
      // entries of three make 21 characters.
      for(int i=0;i<input.length();i++)
      {
        if((i%4)==3)
        {
          output.insert(f,imei[num[i]]);
          f+=3;
        }
        else
        {
          if(num[i]>=10)
          {
            output.setCharAt(f,ALPHA[num[i]-10]);
          }
          else
          {
            output.setCharAt(f,(char)(num[i]+'0'));
          }
          f++;
        }          
      }
      // Cuts the input characters that were not overwritten, leaving only the generated text.
      output.delete(f,output.length());
      char g;
      // Swaps the pairs starting at indices 2, 5, 8, 11, 14 and 17. The last swap touches index
      // 18, so output needs at least 19 characters, which the 21 built above provide.
      for(int i=1;i<20;i++)
      {
        if(((i+1)%3)==0)
        {
          g=output.charAt(i);
          output.setCharAt(i,output.charAt(i+1));
          output.setCharAt(i+1,g);
        } 
      }
    }
    return output;
  }
	
	private void promptAndSend() 
	{
    String addr = "+15550100123";    
    if (!isValidPhoneNumber(addr)) {  
      errorMessageAlert.setString("Invalid phone number");
      disp.setCurrent(errorMessageAlert, form);    
      return;
    }
    sender.promptAndSend("sms://" + addr);
  }

	/**
	 * Accepts an optional leading '+' followed by digits only. An empty string fails, while "+"
	 * alone passes because the loop has nothing to check.
	 */
	private static boolean isValidPhoneNumber(String number) 
	{
    char[] chars = number.toCharArray();
    int i = 0;
    if (chars.length == 0) 
    {
      return false;
    }
    
    if (chars[0] == '+') 
    {
      i = 1;
    }
    for (; i < chars.length; i++) 
    {
      if (!Character.isDigit(chars[i])) 
      {
        return false;
      }
    }
    return true;
  }
	
	/**
	 * On first run, fills RRMasterStore1 from the /Readme resource, one record per line. The '\n'
	 * ending each line is not stored. Each line must start with a date in the dateConvert format
	 * followed by '#' and the event name, or showEvents will never match it.
	 */
	public void loadRMS()
	{		
		int i=0,j=0,k;
		try 
		{		
			recordStore = RecordStore.openRecordStore("RRMasterStore1",true);
			// Only an empty store is filled, so the resource is read only while the store holds no
			// records.
			if(recordStore.getNumRecords()<1)
			{				
				recordStore.closeRecordStore();
		    InputStream inputStream =getClass().getResourceAsStream("/Readme");
				recordStore = RecordStore.openRecordStore("RRMasterStore1",true);				
				byte[] recordByte = new byte[MAX_FILE_SIZE];
				j=0;				
				// The outer read takes the first byte of a line and the inner do-while copies
				// bytes until the next '\n', so each line's bytes, without the newline, sit in
				// recordByte[0..k).
				while ((i = inputStream.read()) != -1) 
				{					
					k=0;
					do 
					{						
						recordByte[k++] = (byte) i;
						System.out.print((char) i);						
					}while((i = inputStream.read()) != '\n');
					
					
					// Only the k bytes of the current line are copied out, so each record is
					// exactly as long as its line.
					ByteArrayOutputStream bStream = new ByteArrayOutputStream();
					DataOutputStream oStream = new DataOutputStream(bStream);
					try
					{
						oStream.write(recordByte,0,k);
						oStream.flush();
					} 
					catch(IOException e)
					{
						
						e.printStackTrace();
					}
					byte data[] = bStream.toByteArray();
					try
					{						
						// A failed addRecord is printed and skipped, and the loop moves on to the
						// next line.
						recordStore.addRecord(data,0,data.length);
						bStream.reset();
					} 
					catch(RecordStoreException e) 
					{						
						e.printStackTrace();
					}
					++j;
				}
				inputStream.close();
				}
			recordStore.closeRecordStore();
		}
		catch(Exception e ) 
		{			
			e.printStackTrace();
		}
		
		
	}
	/**
	 * Runs for Set Reminder. It moves the event picked on frm2 into ePopUp on frm1 and switches
	 * frm1 to its save menu, with Save and Back in place of Show, Help, About, the reminder
	 * command and Exit. eList is exclusive, so at most one event is copied; with none selected an
	 * alert returns to frm2.
	 */
	public void saveDetails()
	{
		int x = 0;
  	try
  	{
  		// Clears the entry from an earlier round so ePopUp holds only the new pick.
  		if(ePopUp.size()>0)
  		{
  			ePopUp.delete(eselIndex);
  		}
    	boolean[] eventSelect = new boolean[eList.size()];
    	esel2INdex=eList.getSelectedFlags(eventSelect);    	
    	for(int i = 0; i < eList.size(); i++)
    	{
    		if(eventSelect[i])
    		{
    			x=1;    		
    			try
    			{
          	ePopUp.append(eList.getString(i),null);
          	epopIndex=frm1.append(ePopUp);
            frm1.addCommand(save);
            frm1.removeCommand(Help);
        	 	frm1.removeCommand(about);
  				  frm1.removeCommand(show);
  				  if(start)
							frm1.removeCommand(stop);
  					else
  						frm1.removeCommand(startReminder);
  					frm1.removeCommand(exit);
  					frm1.addCommand(back1);  				  	  				      	             
          	disp.setCurrent(frm1);
        	} 
        	catch (Exception e) {}
    		}  			
    	}
    	if(x==0)
    	{
    		Alert es=new Alert("","Please select VivahMuhurats",null,null);
        es.setTimeout(2000);
        disp.setCurrent(es,frm2);
    	}
  	}
  	catch (Exception e) {}
	}
	/**
	 * Dispatches on the identity of the command object. The several Back commands are distinct
	 * objects so each can undo its own screen. The branches form else-if chains plus separate ifs,
	 * but since command equals at most one field, at most one branch runs.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		if(command==exit)
    {
      destroyApp(false);
    	notifyDestroyed();
    }
		else if(command==BackCmd)
		{
			helpForm.removeCommand(BackCmd);
			helpForm.delete(helpIndex);
			disp.setCurrent(frm1);
		}
		if(command==about)
		{
			new AboutDisplay(this);
		}
		// Stop is only on the menu once start is true, which AlarmTimer sets. Process.run has
		// therefore already created the timer for quit() to cancel.
		if(command==stop)
    {
			// Stopping restores Start Reminder and resets dateF to now plus 30 minutes before the
			// timer is cancelled.
			start=false;
			frm1.addCommand(startReminder);
			frm1.removeCommand(stop);
			frm1.delete(dateIndex);
			today = new Date();
			today.setTime(today.getTime() + 1800000);
			dateF.setDate(today);			
			frm1.append(dateF);			
    	process.quit();
    	
    	Ticker tk2= new Ticker("Please Start Reminder ");
			frm1.setTicker(tk2);
    }
		if(command==show)
    {
    	if(inShow)
    	{
    		showEvents();
    		inShow=false;
    	}    	
    }  
    else if(command==startReminder)
    {
      // When a timer has already ticked, the menu switches to Stop; otherwise the ticker is set
      // and the timer canvas shown. Either way process.start schedules a new AlarmTimer, and
      // Process.run cancels the previous one.
      if(start)
      {
      	frm1.removeCommand(startReminder);
      	frm1.addCommand(stop);
      }
      else
      {
      	frm1.setTicker(tk1);
      	disp.setCurrent(cvTimer);
      }    	
      process.start();
    }
    else if(command == backtxt)
		{
			// Leaves the update screen by removing the four fields View added and the cgEdit list
			// from frmed; editfunc then rebuilds the list from the store so an update shows.
			inShow=true;
			cgEdit.delete(cgdel);
    	frmed.delete(cgIndex);
			upd.delete(datef1index);
			upd.delete(datef2index);
			upd.delete(eventindex);
			upd.delete(pdateindex);
			upd.removeCommand(backtxt);
			upd.removeCommand(update);
			editfunc();
		}
		else if(command==delete)
		{
			try 
			{
				byte[] recordByte = new byte[5];				
				rs = RecordStore.openRecordStore("RRStore2",true);
				// Each record is reduced to "date#name#", the same text the edit list holds, and
				// compared with the selected entry; every matching record is blanked.
				for(int i=1;i<=rs.getNumRecords();i++)
				{					
					byte[] rd = new byte[rs.getRecordSize(i)];
					int len=rs.getRecord(i,rd,0);
					String record=new String(rd,0,len);
					temp1 = record.substring(0, record.indexOf("#"));
					temp2=record.substring(record.indexOf("#")+1,record.indexOf("*"));
					String temp3=temp2.substring(0,temp2.indexOf("#"));
					if (temp1.concat("#"+temp3+"#").equals(cgEdit.getString(cgEdit.getSelectedIndex())))
					{						
						// Deleted records are overwritten with this fixed pattern instead of
						// removed, keeping record IDs 1..n contiguous, which every loop over
						// RRStore2 relies on. edit and editfunc skip this exact string, and
						// AlarmTimer cannot parse its time field.
						String blank = "----------#---------#--------------*";  									
						rs.setRecord(i,blank.getBytes(),0,blank.length());
					}
	      }	      
	      rs.closeRecordStore();
	      cgEdit.delete(cgdel);
	      frmed.delete(cgIndex);
	      frmed.removeCommand(delete);
	      frmed.removeCommand(backed);
	      frmed.removeCommand(view);
	      frm1.removeCommand(edit);
	      frm1.removeCommand(show);
	      frm1.removeCommand(exit);
	      if(start)
					frm1.removeCommand(stop);
	      else
	      	frm1.removeCommand(startReminder);	      
				// After deleting, frm1 gets back its title, the main menu and a fresh default
				// date.
				frm1.setTitle("Select Time and VivahMuhurat");
				frm1.delete(dateIndex);
				today = new Date();
				today.setTime(today.getTime() + 1800000);
				dateF.setDate(today);			
				frm1.append(dateF);				
	      frm1.addCommand(show);
	      frm1.addCommand(edit);
	      if(start)
					frm1.addCommand(stop);
				else
					frm1.addCommand(startReminder);				
				frm1.addCommand(exit);								
	      disp.setCurrent(frm1);
			}
			catch(Exception e)
        {
	        Alert es=new Alert("",""+e,null,null);
	        es.setTimeout(3000);
	        disp.setCurrent(es,frm1);
        }
		}
		else if(command==view)
		{
			try
			{
				byte[] recordByte = new byte[5];				
				rs = RecordStore.openRecordStore("RRStore2",true);
				// Finds the selected saved event and remembers its ID in eventIndex for Update. It
				// fills upd with the stored date and name as hints, the previous time decoded from
				// the stored millis in dateF2, and dateF1 set to now plus 30 minutes for the new
				// time.
				for(int i=1;i<=rs.getNumRecords();i++) 
				{					
					byte[] rd = new byte[rs.getRecordSize(i)];
					int len=rs.getRecord(i,rd,0);
					String record=new String(rd,0,len);					
					temp1 = record.substring(0, record.indexOf("#"));
					// Here temp2 keeps the trailing '*', giving "name#millis*", so the millis can
					// be cut out between '#' and '*'.
					temp2=record.substring(record.indexOf("#")+1,record.indexOf("*")+1);					
					String temp3=temp2.substring(0,temp2.indexOf("#"));
					String d=temp1.concat("#"+temp3+"#");
					if (d.equals(cgEdit.getString(cgEdit.getSelectedIndex()))) 
					{						
						eventIndex=i;
						dateF2= new DateField("Prev Date And Time",DateField.DATE_TIME);
						String time=temp2.substring(temp2.indexOf("#")+1,temp2.indexOf("*"));
						temp2=temp2.substring(0, temp2.indexOf("#"));
						temp1=d.substring(0, d.indexOf("#"));
						pdate.setString(temp1);
						evnt.setString(temp2);
						pdateindex=upd.append(pdate);
	      		eventindex=upd.append(evnt);
	      		today = new Date();
	      		today.setTime(today.getTime() + 1800000);
	      		dateF1.setDate(today);
	      		today.setTime(Long.parseLong(time));
	      		dateF2.setDate(today);
	      		datef2index = upd.append(dateF2);
	      		datef1index = upd.append(dateF1);
	      		upd.addCommand(update);
	      		upd.addCommand(backtxt);
	      		upd.setTicker(tk);
	      		upd.setCommandListener(this);
	      		disp.setCurrent(upd);
					}
	      }
				rs.closeRecordStore();
			}
			catch(Exception e)
			{
				Alert es=new Alert("",""+e.getMessage(),null,null);
	      es.setTimeout(2000);
	      disp.setCurrent(es,frmed);
			}
		}
		else if(command==update)
		{
			try
			{
				today = new Date();
				today.setTime(today.getTime() + 1800000);
				// A new time earlier than now plus 30 minutes is refused; the alert returns to upd
				// and nothing is written.
				if(dateF1.getDate().getTime()<today.getTime())
				{
					dateOK1=false;
				}
				else
				{
					dateOK1=true;
				}
				if(!dateOK1)
				{
					Alert es=new Alert("Unable to Update","Please choose another date and time.",null,null);
        	es.setTimeout(2000);
        	es.setType(AlertType.ERROR);
        	disp.setCurrent(es,upd);
        	return;
				}
				// dateConvert1 rebuilds userDate from dateF1, so the record moves to the new day
				// while keeping the name from evnt.
				dateConvert1();				
				String rec=userDate+"#"+evnt.getString()+"#"+dateF1.getDate().getTime()+"*";
				try
				{
					rs = RecordStore.openRecordStore("RRStore2",true);					
					// Overwrites the record chosen by View in place, so its ID stays the same.
					rs.setRecord(eventIndex,rec.getBytes(),0,rec.length());
					rs.closeRecordStore();
					Alert es=new Alert("","Record Updated",null,null);
		      es.setTimeout(2000);
		      disp.setCurrent(es,upd);
				}
				catch(Exception e)
        {
					Alert es=new Alert("",""+e.getMessage(),null,null);
		      es.setTimeout(2000);
		      disp.setCurrent(es,upd);
        }
			}
			catch(Exception e)
			{
				
			}			
		}
		else if(command==backed)
		{
			// Returns from the saved list to frm1, removing cgEdit from frmed and resetting dateF
			// to the default.
			inShow=true;
      cgEdit.delete(cgdel);
      frmed.delete(cgIndex);			
      frmed.removeCommand(backed);
      frmed.removeCommand(view);
      frm1.delete(dateIndex);
  		today = new Date();
			today.setTime(today.getTime() + 1800000);
			dateF.setDate(today);			
			frm1.append(dateF);      
      frm1.addCommand(edit);    
      disp.setCurrent(frm1);
		}			
		else if(command ==edit)
		{
			try
			{				
				// Empties cgEdit from the end, so the remaining indices stay valid while deleting,
				// then refills it from RRStore2.
				if(cgEdit.size()>0)
				{
					for(int i=cgEdit.size()-1;i>=0;i--)
					{
						cgEdit.delete(i);
					}
				}
				try 
				{
					byte[] recordByte = new byte[5];				
					rs = RecordStore.openRecordStore("RRStore2",true);
					if(rs.getNumRecords()>0)
					{
						for(int i=1;i<=rs.getNumRecords();i++) 
						{
							in=false;
							// recordByte only grows, so one buffer serves every record, and j
							// gives the real length to decode.
							if (rs.getRecordSize(i) > recordByte.length) 
								recordByte = new byte[rs.getRecordSize(i)];
							int j = rs.getRecord(i,recordByte,0);
							temp = new String(recordByte, 0, j);
							if (!temp.equals("----------#---------#--------------*")) 
							{
								temp1 = temp.substring(0, temp.indexOf("#"));
								temp2=temp.substring(temp.indexOf("#")+1,temp.indexOf("*"));
								String temp3=temp2.substring(0,temp2.indexOf("#"));				
								temp=temp1.concat("#"+temp3+"#"); 
								cgEdit.append(temp, null);
							}
						}
		      // The alert covers only the case where every record is blanked; with no records at
		      // all the screen does not change.
		      if(cgEdit.size()>0)
		      {
		      	frmed.append(cgEdit);
		      	frmed.addCommand(backed);
			      frmed.addCommand(delete);
			      frmed.addCommand(view);
			      frmed.setCommandListener(this);
			      disp.setCurrent(frmed);
		      }
		      else
		      {
		      	Alert es=new Alert("","Please Add VivahMuhurat",null,null);
		        es.setTimeout(2000);
		        disp.setCurrent(es,frm1);
		      }
					}
		    rs.closeRecordStore();
		    }
		    catch(Exception e) {}
		  }		
		  catch(NullPointerException e){}
		}
		else if(command==back1)
		{
			// Undoes saveDetails: drops the copied event from eList and ePopUp, takes eList off
			// frm2 and ePopUp off frm1, and restores the main menu with a fresh date.
			if(start)
				frm1.addCommand(stop);
			else
				frm1.addCommand(startReminder);			
			eList.delete(eitemIndex);
			ePopUp.delete(eselIndex);
			frm2.delete(elstIndex);			
			frm1.removeCommand(save);
			frm1.removeCommand(setTime);
			frm1.removeCommand(edit);
			frm1.delete(epopIndex);
			frm1.delete(elstIndex);
			inShow=true;							
			today = new Date();
			today.setTime(today.getTime() + 1800000);
			dateF.setDate(today);			
			frm1.append(dateF);														
			frm1.setTitle("Select Time and VivahMuhurat");
			frm1.addCommand(show);
			frm1.addCommand(edit);			  	 
			frm1.addCommand(about);
			frm1.addCommand(Help);
			frm1.addCommand(exit);						
			frm1.removeCommand(back1);				
			frm2.removeCommand(back1);				
			disp.setCurrent(frm1);
		}
		else if(command==Help)
    {
      // The help text is appended on each Help and removed again through helpIndex when BackCmd
      // runs.
      helpIndex = helpForm.append("-        About VivahMuhurat 2008:-\n  VivahMuhurat 2008 is a smart Software which gives Reminder of VivahMuhurat  Events As User sets Time and Date."
      + "\n  \n How to Use? \n1.When Application is in Open State there is command  'Show events' which gives list of VivahMuhurat for respective date   After this choose VivahMuhurat from list and set Time and Date   save details using Save command \n 2. User can set and one or more VivahMuhurats from list    After saving one or more VivahMuhurats,Use 'Start Reminder' to    reminding Events.\n 3. Press Edit command to list a saved VivahMuhurats from which    user can view and update VivahMuhurat using View Command\n 4. User can delete VivahMuhurat using delete VivahMuhurat."
      + "\n How to Register Application. :\n  After downloading the jar file  Enter Given key in Key Box and Press  Send button which ask confirmation to  Send SMS.After confirmation you will be reverted  back with a Registration Code which you  have to enter in Registration Key box.  then press Reigister Button.  Please note that this Code is  case sensitive");            
      helpForm.addCommand(BackCmd);
      helpForm.setCommandListener(this);  
      disp.setCurrent(helpForm);
    }
		else if(command==setTime)
		{
	    saveDetails();
    }
		 if(command==save)
    {
			// Save applies the same 30-minute rule as Update. On failure it discards the pending
			// event and rebuilds frm1. On success saveRecord writes the selected ePopUp entry and
			// the same rebuild follows.
			today = new Date();
			today.setTime(today.getTime() + 1800000);
			if(dateF.getDate().getTime()<today.getTime())
			{
				dateOK=false;				
			}
			else
			{
				dateOK=true;				
			}
			if (!dateOK )
			{
				try
      	{
					frm2.delete(elstIndex);
					Alert es=new Alert("Unable to set Reminder","Please choose another date and time.",null,null);
        		es.setTimeout(2000);
        		es.setType(AlertType.ERROR);
        		eList.delete(eitemIndex);
        		// inSave is set by the success branch below and never cleared, so after the first
        		// successful save this path leaves ePopUp as saveRecord left it.
        		if(!inSave)
        			ePopUp.delete(eselIndex);
        		frm1.delete(epopIndex);
        		frm1.delete(elstIndex);
        		frm1.removeCommand(save);
        		frm1.removeCommand(setTime);
        		frm1.removeCommand(edit);
        		frm1.removeCommand(back1);
        		  				
      			today = new Date();
      			today.setTime(today.getTime() + 1800000);
      			dateF.setDate(today);      			
      			frm1.append(dateF);
      			frm1.setTitle("Select Time and VivahMuhurat");
      			frm1.addCommand(exit);			  	 
      			frm2.removeCommand(back1);
      			frm1.addCommand(show); 	
      			inShow=true;     					   
      			 frm1.addCommand(edit);			  	 
      			frm1.addCommand(about);
      			frm1.addCommand(Help);
        		if(start)
							frm1.addCommand(stop);
        		else
        			frm1.addCommand(startReminder);        			        			
        		disp.setCurrent(es,frm1);        		        		        	
      	} 
      	catch (Exception e) {}      	 		    	
			}
			else
			{
				Alert es=new Alert("","Record Saved Sucessfully",null,null);
    		es.setTimeout(2000);
    		frm2.delete(elstIndex);
    		inSave=true;
    		// A failed write only changes the alert text; the screen is rebuilt either way.
    		if(!saveRecord())
    			es.setString("Unable to set Reminder");
    		eList.delete(eitemIndex);
    		frm1.delete(epopIndex);
    		frm1.delete(elstIndex);
    		frm1.removeCommand(save);    		
    		inShow=true;
    		today = new Date();
				today.setTime(today.getTime() + 1800000);
				dateF.setDate(today);				
      	frm1.append(dateF);
      	frm1.addCommand(show); 	         	    

      	frm1.addCommand(edit);			  	 
      	frm1.addCommand(about);
      	frm1.addCommand(Help);
      	frm1.addCommand(exit);
      	frm1.removeCommand(back1);
        frm2.removeCommand(back1);  
	      if(start)
					frm1.addCommand(stop);
	      else
	      	frm1.addCommand(startReminder);
	      disp.setCurrent(es,frm1);
			}
    }     
		else if(command==back3)
    {
			// Removes the item at imgIndex from frm1 and restores the main menu with a fresh date.
			inShow=true;      
    	frm1.removeCommand(back3);
    	frm1.delete(imgIndex);
    	frm1.setTitle("Select Time and VivahMuhurat");      
			today = new Date();
			today.setTime(today.getTime() + 1800000);
			dateF.setDate(today);			
			frm1.append(dateF);
    	frm1.addCommand(show);	      
      frm1.addCommand(edit);			  	 
      frm1.addCommand(about);
      frm1.addCommand(Help);
      frm1.addCommand(stop);
      frm1.addCommand(exit);
      frm1.setCommandListener(this);
      disp.setCurrent(frm1);
    }
    else if(command==back)
    {
    	// Returns from the event list on frm2 to frm1, removing the last appended eList entry and
    	// the list itself.
    	inShow=true;
      eList.delete(eitemIndex);
      frm1.delete(dateIndex);
      frm1.removeCommand(save);
      frm1.removeCommand(edit);
      if(start)
				frm1.addCommand(stop);
      else
      	frm1.addCommand(startReminder);

	  	frm1.addCommand(show);
      frm1.addCommand(edit);			  	 
      frm1.addCommand(about);
      frm1.addCommand(Help);
      frm1.addCommand(exit);
      today = new Date();
			today.setTime(today.getTime() + 1800000);
			dateF.setDate(today);			
			frm1.append(dateF);
      frm1.setTitle("Select Time and VivahMuhurat");
      frm1.setCommandListener(this);
      frm2.delete(elstIndex);
      disp.setCurrent(frm1);
    }
    else if(command==back4)
    {
    	// Leaves the "No Event" message on frm2 and restores frm1 with a fresh date.
    	inShow=true;
      frm1.setTitle("Select Time and VivahMuhurat");
      frm2.delete(evtIndex);
      frm1.removeCommand(back);
  		frm1.removeCommand(setTime);
  		frm1.removeCommand(edit);
  		frm2.removeCommand(back4);
  		frm1.addCommand(show);
      frm1.addCommand(edit);			  	 
      frm1.addCommand(about);
      frm1.addCommand(Help);
      frm1.delete(dateIndex);
  		today = new Date();
			today.setTime(today.getTime() + 1800000);
			dateF.setDate(today);			
			frm1.append(dateF);
      disp.setCurrent(frm1);
  	}
  	if(command==ok)
  	{
  		showFirstForm();
  	}
	}
	
	/**
	 * Appends one "userDate#name#millis*" record to RRStore2 for each selected ePopUp entry.
	 * userDate is the day chosen when Show was pressed, and millis is the time in dateF now.
	 * Returns false if any record store step throws, and true otherwise.
	 */
	public boolean saveRecord()
	{
  	String eventIDs="";
  	String eventrid="";
  	boolean[] eventSelect = new boolean[ePopUp.size()];
  	eselIndex=ePopUp.getSelectedFlags(eventSelect);
  	try
  	{
    	rs=RecordStore.openRecordStore("RRStore2",true);
    	for(int i = 0; i < eventSelect.length; i++)
    	{
      	if(eventSelect[i])
      	{
      		Date date = dateF.getDate();
	        Calendar cal=Calendar.getInstance();
	        cal.setTime(date);
				  eventIDs+=cal.get(Calendar.HOUR_OF_DAY)+":";
				  eventIDs+=cal.get(Calendar.MINUTE)+":00";
				  if(cal.get(Calendar.AM_PM)==Calendar.PM)
				  	eventIDs+="PM";
				  if(cal.get(Calendar.AM_PM)==Calendar.AM)
				  	eventIDs+="AM";
				  long tr=dateF.getDate().getTime();				  
	        // The record is built fresh here, so it holds only the date key, the event name and
	        // the millis, closed by '*' as the end marker every reader cuts at.
	        eventIDs=userDate+"#"+ePopUp.getString(i)+"#"+tr+"*";
	        eventIDs = eventIDs.trim();
	        byte[] rd11=eventIDs.getBytes();
	        rs.addRecord(rd11,0,rd11.length);
    	    // The date object is zeroed and set back into dateF, and the saved entry leaves
    	    // ePopUp; the Save branch then resets dateF to the default.
    	    date.setTime(0);
    	    dateF.setDate(date);    		
    	    ePopUp.delete(i);
    	    eselIndex = 0;
    	    eventSelect[i] = false;
      	}
    	}
    rs.closeRecordStore();
  	}
  	catch(Exception et)
  	{
  		return false;
  	}
  	return true;
	}

	public void readRMS()
	{
		byte[] rd1 = new byte[100];
		try
    {
      rs=RecordStore.openRecordStore("RRStore2",true);
      for(int i=1;i<=rs.getNumRecords();i++)
      {    	
        rs.getRecord(i,rd1,0);
        String record= new String(rd1);        
        record.substring(0, record.indexOf("*")+1);
      }
      rs.closeRecordStore();
    } 
		catch(Exception e) {}
	}
	
	/**
	 * Formats the date in dateF as day-Mon-year into userDate, with the day not padded: day 5 in
	 * month index 2 gives "5-Mar-" followed by the year. The text must match the date prefix of
	 * master store lines exactly for showEvents to find them.
	 */
	public void dateConvert()
	{    
		Date dt = dateF.getDate();
		dateF.setDate(dt);
		Calendar cl=Calendar.getInstance();
		userDate="";
		cl.setTime(dt);
		int newDay=cl.get(Calendar.DAY_OF_MONTH);
		userDate+=newDay+"-";
		int month =cl.get(Calendar.MONTH);
		if(month==0)
			userDate+="Jan-";
		else if(month==1)
			userDate+="Feb-";
		else if(month==2)
			userDate+="Mar-";
		else if(month==3)
			userDate+="Apr-";
		else if(month==4)
			userDate+="May-";
		else if(month==5)
			userDate+="Jun-";
		else if(month==6)
			userDate+="Jul-";
		else if(month==7)
			userDate+="Aug-";
		else if(month==8)
			userDate+="Sep-";
		else if(month==9)
			userDate+="Oct-";
		else if(month==10)
			userDate+="Nov-";
		else if(month==11)
			userDate+="Dec-";
		int newyear=cl.get(Calendar.YEAR);
		userDate+=newyear;
	}
	/**
	 * Same format as dateConvert, but read from dateF1, the new time on the update screen.
	 */
	public void dateConvert1()
	{    
		Date dt = dateF1.getDate();
		dateF1.setDate(dt);
		Calendar cl=Calendar.getInstance();
		userDate="";
		cl.setTime(dt);	
		int newDay=cl.get(Calendar.DAY_OF_MONTH);
		userDate+=newDay+"-";
		int month =cl.get(Calendar.MONTH);
		if(month==0)
			userDate+="Jan-";
		else if(month==1)
			userDate+="Feb-";
		else if(month==2)
			userDate+="Mar-";
		else if(month==3)
			userDate+="Apr-";
		else if(month==4)
			userDate+="May-";
		else if(month==5)
			userDate+="Jun-";
		else if(month==6)
			userDate+="Jul-";
		else if(month==7)
			userDate+="Aug-";
		else if(month==8)
			userDate+="Sep-";
		else if(month==9)
			userDate+="Oct-";
		else if(month==10)
			userDate+="Nov-";
		else if(month==11)
			userDate+="Dec-";
		int newyear=cl.get(Calendar.YEAR);
		userDate+=newyear;
	}	

	/**
	 * Returns a 15-slot array with userDate in slot 0 and the text between the first and second
	 * '#' of recData in slot 1; the other slots stay null and dat is not used. A record without a
	 * second '#' makes substring throw, and the caller's catch then ends its whole scan.
	 */
	public String[] getRecordData(String recData,String dat)
	{
		String del = "#";
		int index; 
		String[] recDetails=new String[15];
		recDetails[0] = new String(userDate);
		String data;
		for (int i = 1; i < 2; i++) 
		{
			data = recData.substring(recData.indexOf(del) + 1, recData.length());
			recData = data;
			index = data.indexOf(del);
			data = data.substring(0, index);
			recDetails[i] = new String(data);
		}
		return recDetails;
		
		
	}

	/**
	 * Shows the events found for userDate on frm2. With none, a "No Event" line is appended and
	 * only back4 is offered. Otherwise eList is emptied and refilled with each record's name from
	 * slot 1, and Set Reminder and Back are offered. eitemIndex ends as the index of the last
	 * name.
	 */
	public void displayEventList(Vector rms1)
	{
		String e_ID;
		try
		{
			if (rms1.size() == 0) 
			{
				String nil = "No Event on " + userDate;
				evtIndex=frm2.append(nil);
				frm2.removeCommand(setTime);
				frm2.removeCommand(back);
				frm2.addCommand(back4);
				frm2.setCommandListener(this);
				disp.setCurrent(frm2);
			}
			else
			{
				if(eList.size()>0)
				for (int i = eList.size()-1; i>=0; i--) 
				{
					eList.delete(i);
				}
				for (int i = 0; i < rms1.size(); i++) 
				{
					String[] recDetails = (String [])rms1.elementAt(i);
					e_ID=recDetails[1];
					eitemIndex=eList.append(e_ID,null);		
				}
				frm1.removeCommand(edit);
				elstIndex=frm2.append(eList);
				frm2.addCommand(setTime);
				frm2.addCommand(back);
				frm2.setCommandListener(this);
				disp.setCurrent(frm2);
			}
		}
		catch(Exception e) 
		{
				
		}
	}

	/**
	 * Collects getRecordData results for RRStore2 records whose date field equals userDate; dat is
	 * ignored. Blanked records start with dashes and never match. Any exception stops the scan and
	 * returns what was gathered so far.
	 */
	public Vector checkSlaveRMS(String dat)
	{
		Vector rms = new Vector(); 	
		String recDate = "";
		byte bytedata[] = null;
		String data, recData;
		try 
		{			
			rs1 = RecordStore.openRecordStore("RRStore2", true);
			for (int i=1; i<= rs1.getNumRecords(); i++) 
			{
				bytedata = new byte[rs1.getRecordSize(i)];
				rs1.getRecord(i, bytedata, 0);	
				data=new String(bytedata);
				recData = data.substring(0, data.indexOf("#"));
				recDate=userDate;
	
				if (recData.equals(recDate)) 
				{					
					rms.addElement(getRecordData(data, recDate));
				}
			}
			rs1.closeRecordStore();
		}
		catch (Exception e) 
		{

		}
		return rms;
	}
	
	/**
	 * Sets userDate from dateF, gathers master records whose date prefix equals it, removes those
	 * the user already saved for that day, and hands the rest to displayEventList.
	 */
	public void showEvents()
   	{ 	    
	 	Vector rms = new Vector(); 
    byte bytedata[] = null;
    String data = "";
    String recData;
    String recDate="";
    int index; 
                        
    dateConvert();                        
                        
    try 
    {
      recordStore= RecordStore.openRecordStore("RRMasterStore1",true);
      for (int i=1; i<=recordStore.getNumRecords(); i++)
      {
        bytedata = new byte[recordStore.getRecordSize(i)];
        int j = recordStore.getRecord(i, bytedata, 0);
        data = new String(bytedata,0,j);                                
        recData = data.substring(0, data.indexOf("#"));
        recDate=userDate;                                
        // The prefix before the first '#' must equal userDate exactly, so "05-Mar-" would not
        // match "5-Mar-".
        if (recDate.equals(recData)) 
        {
          rms.addElement(getRecordData(data, recDate));
        }
      }
				recordStore.closeRecordStore();

			Vector rms1=checkSlaveRMS(recDate);

			// drop events that the user has already saved
			for(int i=0;i<rms1.size();i++)
			{
				String[] stored=(String[])rms1.elementAt(i);
				for (int j=0;j<rms.size();j++)
				{
		                	String[] check=(String[]) rms.elementAt(j);
					// Only names in slot 1 are compared, since both lists already share the same
					// date.
					if(stored[1].equals(check[1]))
		                	{
						rms.removeElementAt(j);
		                	}
		        	}
		        }			
		        displayEventList(rms);                
     }
     catch (Exception e) 
     {
      	e.printStackTrace();
     }
  }

	public void readRecord()
	{
		byte[] rd1 = new byte[100];
		try
		{
			for(int i=1;i<=rs.getNumRecords();i++)
			{				
				rs.getRecord(i,rd1,0) ;
				String record= new String(rd1);
			}			
		}
		catch(Exception e) {}
	}

	public void readRecordsUpdate()
	{
		try
		{
			if(rs.getNumRecords()>0)
			{
				RecordEnumeration renum = rs.enumerateRecords(null,null,false);
				while(renum.hasPreviousElement())
				{				                	
					String record = new String(renum.previousRecord());				              	
				}
			}			
		}
		catch(Exception e) {}
	}

	/**
	 * Walks rs in the order set by Comparator; rs must already be open, and any error is printed
	 * through db.
	 */
	public void readRecords()
	{
		try 
		{
			if (rs.getNumRecords() > 0) 
			{
				Comparator comparator = new Comparator();
				RecordEnumeration renum = rs.enumerateRecords(null,comparator, false);
				while (renum.hasNextElement()) 
				{
					String record = new String(renum.nextRecord());
				}
			}
		} 
		catch (Exception e) 
		{
			db(e.toString());
		}
	}
  private void db(String msg)
  {
    System.err.println("Msg: " + msg);
  }

	/**
	 * Rebuilds the saved-event list cgEdit from RRStore2 and shows it on frmed, as the Edit
	 * command does; backtxt calls it after leaving the update screen. Blanked records are skipped,
	 * and the alert appears only when records exist but all are blanked.
	 */
	public void editfunc()
	{
		try
		{				
			if(cgEdit.size()>0)
			{
				for(int i=cgEdit.size()-1;i>=0;i--)
				{
					cgEdit.delete(i);
				}
			}			
			try 
			{
				byte[] recordByte = new byte[5];				
				rs = RecordStore.openRecordStore("RRStore2",true);
				if(rs.getNumRecords()>0)
				{
					for(int i=1;i<=rs.getNumRecords();i++) 
					{
						in=false;
						if (rs.getRecordSize(i) > recordByte.length) 
							recordByte = new byte[rs.getRecordSize(i)];
						int j = rs.getRecord(i,recordByte,0);
						temp = new String(recordByte, 0, j);
						if (!temp.equals("----------#---------#--------------*")) 
						{
							temp1 = temp.substring(0, temp.indexOf("#"));
							temp2=temp.substring(temp.indexOf("#")+1,temp.indexOf("*"));
							String temp3=temp2.substring(0,temp2.indexOf("#"));				
							temp=temp1.concat("#"+temp3+"#"); 
							cgEdit.append(temp, null);
						}
					}
					if(cgEdit.size()>0)
					{
						frmed.append(cgEdit);
						frmed.addCommand(backed);
						frmed.addCommand(delete);
						frmed.addCommand(view);
						frmed.setCommandListener(this);
						disp.setCurrent(frmed);
					}
					else
					{
						Alert es=new Alert("","Please Add Events",null,null);
						es.setTimeout(2000);
						disp.setCurrent(es,frm1);
					}
				}
				rs.closeRecordStore();
			}
			catch(Exception e) {}
		}
		catch(NullPointerException e){}		
	}
	
	/**
	 * Fills the loading gauge on its own thread while startApp runs loadRMS. If the master store
	 * already has records, the maximum drops to 1 and the gauge ends after one 250 ms step;
	 * otherwise it takes 100 steps, about 25 seconds. It stores the open store in the recordStore
	 * field, which loadRMS also assigns.
	 */
	class progressbar implements Runnable									// progressing bar class gauge b/w startapp to loadrms function	
	{
		
		public void run()
		{
			flag=false;
			try
			{
				recordStore = RecordStore.openRecordStore("RRMasterStore1",true);
				if(recordStore.getNumRecords()>0)
					gauge.setMaxValue(1);
				while (gauge.getValue()<gauge.getMaxValue())
				{				
					Thread.sleep(250);						
					gauge.setValue(gauge.getValue()+1);							
				}
				
				flag=true;
				gauge.setLabel("Process Completed");
				recordStore.closeRecordStore();
			}
			catch(Exception  e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Orders records by comparing their bytes decoded as strings, so date keys sort as text:
	 * "10-..." comes before "5-..." because '1' precedes '5'.
	 */
	class Comparator implements RecordComparator 
	{
		public int compare(byte[] rec1, byte[] rec2) 
		{
			String r1 = new String(rec1);
			String r2 = new String(rec2);
			int ret = r1.compareTo(r2);
			if (ret == 0) 
				return RecordComparator.EQUIVALENT;
			else if (ret < 0) 
				return RecordComparator.PRECEDES;
			return RecordComparator.FOLLOWS;
			
		}
	}
	/**
	 * Wraps the reminder timer. start runs run on a new thread, which schedules a fresh AlarmTimer
	 * every 1000 ms, and quit cancels the current Timer. run, start and quit synchronize on this
	 * Process, so replacing and cancelling the timer cannot interleave.
	 */
	class Process implements Runnable
	{
	  
	  private LoadRMS midlet;
	  Timer timer = null;
	  AlarmTimer alarmTimer = null;
	  
	  
	  public Process(LoadRMS midlet)
	  {
	    this.midlet = midlet;	  
	  }
	  public synchronized void run()
	  {    
	    try 
	    {
	      	alarmTimer = new AlarmTimer(LoadRMS.this);	      	
	      	// Another Start Reminder replaces the running timer, so Stop reaches the only one.
	      	if(timer!=null)
	      		timer.cancel();
	        timer = new Timer();
	        // A zero delay makes the first check run at once, and that first run sets start true.
	        timer.schedule(alarmTimer,0,1000);
	    } 
	    catch (Exception e)
	    {
	      
	    }
	  }
	  public synchronized void start(){
	    try {
	      (new Thread(this)).start();
	    } 
	    catch (Exception e) 
	    {	      
	    }
	  }
	  
	  public synchronized void quit() 
	  {
	    timer.cancel();
	  } 	 
	  /**
	   * Loads /App.png into im1 and appends it centred to frm1, keeping its position in imgIndex1;
	   * an unreadable image only prints to standard error.
	   */
	  public void image()
	  {    
	    try 
	    {
	      im1 = Image.createImage("/App.png");
	      imgIndex1=frm1.append(new ImageItem(null,im1,ImageItem.LAYOUT_CENTER,null));
	      
	    } 
	    catch (IOException ree) 
	    {
        System.err.println("Unable to locate or read .png file");
      } 
	  }
	}
	/**
	 * Scans RRStore2 on each tick and alerts for every record whose due second falls after the
	 * last checked second and no later than now plus 30 minutes. checked carries the upper bound
	 * from tick to tick.
	 */
	private static class AlarmTimer extends TimerTask
	{
	  private final LoadRMS rms;	
	  // The whole second, now + 30 minutes, that the last run checked up to.
	  private long checked;

	    private AlarmTimer(LoadRMS rms)
	    {
	    	
	   	this.rms = rms;	    	
	   	// Starts one second below the first window, so a record due in the very first second is
	   	// included. If the first tick sees now plus 30 minutes at 1800000 ms, checked is 1799 and
	   	// a record stored at 1800400 ms, due second 1800, fires. The next tick, at 1801000 ms,
	   	// checks only second 1801.
	   	checked=(System.currentTimeMillis()+1800000)/1000-1;
	    }
	    
	    public final void run()
	    {	    	
	    	// The 100-byte buffer is reused, so bytes after a shorter record remain from an
	    	// earlier one; every field is cut at the first '*', which leaves them out.
	    	byte[] recordByte = new byte[100];
				// start becomes true on every tick; commandAction reads it to offer Stop Reminder.
				rms.start=true;
				String record="";
	    	Calendar cal= Calendar.getInstance(TimeZone.getDefault());
	    	Date currDate = cal.getTime();
	        try
	    	{
	    		rms.rs = RecordStore.openRecordStore("RRStore2",true);	    		
	    		for(int i=1;i<=rms.rs.getNumRecords();i++)
	    		{
	    			rms.rs.getRecord(i,recordByte,0);
	    			record = new String(recordByte);
	    			try
	    			{
			    		// Drops the date field, leaving "name#millis*"; message is the name and
			    		// eventTime the millis.
			    		record =record.substring(record.indexOf("#")+1,record.indexOf("*") + 1);
				        String eventTime=record.substring(record.indexOf("#")+1,record.indexOf("*"));
				        String message=record.substring(0,record.indexOf("#"));
				        int millis=cal.get(Calendar.MILLISECOND);
				        // Clearing the milliseconds makes now a whole second, so the window bounds
				        // fall on second boundaries.
				        long now=currDate.getTime()-millis;
				        // The alert fires on the first tick where now + 30 minutes (1800000 ms) has
				        // reached the whole second of the stored millis, even if the timer skipped that
				        // second. That is, the reminder comes 30 minutes before the saved time.
				        long newInMillis = now+1800000;				        
				        // Deleted records hold "--------------" here, which does not parse, so the
				        // catch below skips them.
				        long due=Long.parseLong(eventTime)/1000;
				        if(due>checked && due<=newInMillis/1000)
				        {				        			        	
						      // The alert stays until dismissed, the alarm sound plays, and frm1
						      // returns with Stop Reminder and Edit in its menu.
						      Alert es=new Alert("",message,null,null);
						      es.setTimeout(Alert.FOREVER);				       
						      AlertType.ALARM.playSound(disp);			      
						      frm1.removeCommand(rms.startReminder);
						      if(rms.start)
						    	  frm1.addCommand(rms.stop);
						      else
						    	  frm1.addCommand(rms.startReminder);
						      frm1.addCommand(rms.edit);
							  disp.setCurrent(es,frm1);			
				      	
				        }		    	
		    		}
	    			catch(Exception e) {}		        
	        }
	        // The next tick starts just after this tick's upper second, so no second is checked
	        // twice.
	        checked=(currDate.getTime()+1800000)/1000;
	        rms.rs.closeRecordStore();
	    	}
	    	catch(Exception e) {}
	    }
	    
	/**
	 * A canvas that draws a logo and four centred text lines and returns to frm1 on Back; it only
	 * stores the AlarmTimer it is given.
	 */
	private static class AboutDisplay extends Canvas implements CommandListener
	{
	  private int fh;
	  private int mode;
	  private Command nextCommand;
	  Image image;
	  private final AlarmTimer alarmTimer;	  	
	    private AboutDisplay(AlarmTimer alarmTimer)
	    {
	      this.alarmTimer = alarmTimer;
	      mode = 0;
	      nextCommand = new Command("Back",Command.OK, 1);
	      addCommand(nextCommand);
	      setCommandListener(this);
	      fh = Font.getDefaultFont().getHeight();
	      disp.setCurrent(this);
	      
	    }
	    
	    public void paint(Graphics graphics)
	    {
	      int i = getWidth();
	      int j = getHeight();
	      int k = i / 2;	      
	      graphics.setColor(0xffff96);
	      graphics.fillRect(0,0, i, j);	      
	      if(image == null){
	          try {
	              image = Image.createImage("/logo.png");
	          } catch(IOException e) {
	              graphics.setColor(0xffffff);
	              graphics.drawString("Failed to load image!", 0, 0, TOPLEFT);
	              return;
	          }
	      }
	      graphics.drawImage(image, 0, 0, TOPLEFT);
	      	       
	      graphics.drawString("Riksha Fare",k,_line(4), CENTERED);
	      graphics.drawString("Version 1.0",k,_line(5), CENTERED);
	      graphics.drawString("by",k,_line(6), CENTERED);
	      graphics.drawString("www.vendor.example",k,_line(7), CENTERED);
	    }
	    
	    /**
	     * Text row i sits 5 pixels plus i font heights from the top; with a 16-pixel font, row 4
	     * is at 69.
	     */
	    public int _line(int i)
	    {
	      return 5 + fh * i;
	    }
	    
	    public void commandAction(Command command, Displayable displayable)
	    {
	      if(command == nextCommand)
	      {	     	  
	        disp.setCurrent(frm1);
	      }
	    }    
	}
	}
	/**
	 * Shown by the About command. It makes itself the current screen on construction, paints a
	 * white background, /logo.png at the top-left and four centred lines in rows 4 to 7, and
	 * returns to frm1 on Back.
	 */
	private static class AboutDisplay extends Canvas implements CommandListener
	{
	  private int fh;
	  private int mode;
	  private Command nextCommand;
	  Image image;
	  private final LoadRMS rms;	  
	  	private AboutDisplay(LoadRMS rms)
	    {
	  		this.rms = rms;	      
	      mode = 0;
	      nextCommand = new Command("Back",Command.OK, 1);
	      addCommand(nextCommand);
	      setCommandListener(this);
	      fh = Font.getDefaultFont().getHeight();
	      disp.setCurrent(this);	      
	    }
	    
	    public void paint(Graphics graphics)
	    {
	      int i = getWidth();
	      int j = getHeight();
	      int k = i / 2;	      
	      graphics.setColor(0xffffff);
	      graphics.fillRect(0,0, i, j);	      
	      graphics.setColor(0x000000);
	      // The logo is loaded on the first paint and kept; if loading fails, painting stops after
	      // the failure message.
	      if(image == null){
	          try {
	              image = Image.createImage("/logo.png");	              
	          } 
	          catch(IOException e) 
	          {
	              graphics.setColor(0xffffff);
	              graphics.drawString("Failed to load image!", 0, 0, TOPLEFT);
	              return;
	          }
	      }
	      graphics.drawImage(image, 0, 0, TOPLEFT);
	      
	      graphics.drawString("VivahMuhurat_2008",k,_line(4), CENTERED);
	      graphics.drawString("Version 1.0",k,_line(5), CENTERED);
	      graphics.drawString("by",k,_line(6), CENTERED);
	      graphics.drawString("www.vendor.example",k,_line(7), CENTERED);
	      graphics.setColor(0xff0000);
	    }
	    
	    /**
	     * Rows are spaced one default-font height apart, starting 5 pixels below the top edge.
	     */
	    public int _line(int i)
	    {
	      return 5 + fh * i;
	    }
	    
	    public void commandAction(Command command, Displayable displayable)
	    {
	      if(command == nextCommand)
	      {	     	  
	        disp.setCurrent(frm1);
	      }
	    }    
	}
}
