/*
 * Drives a one-time SMS registration on a MIDP device. promptAndSend reads record 1 of the rec63
 * record store. If that read fails, it builds a random 15-character request code and shows the
 * Register form. Pressing Send derives a serial key from a fixed 15-digit string and that code
 * through generateKey.KeyGen, adds a Key field, and starts run on a new thread, which texts the
 * code and key to destinationAddress. Pressing Register compares the typed text with the derived
 * key and, on a match, writes "true" to the store. The record store helpers share the one rs
 * handle, so openRMS must come before read, write and close.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.apache.commons.lang3.RandomStringUtils;

public class SMSSender implements CommandListener,Runnable
{Command sendCommand  = new Command("Send"    , Command.OK,1);
  /**
   * Shared by the RMS helpers; null until openRMS succeeds.
   */
  RecordStore rs = null;
 static final String RECORD_STORE="rec63";
  Command backCommand  = new Command("Back", Command.BACK, 2);
  Command login  = new Command("Register", Command.OK,2);
  Command cancel  = new Command("Exit", Command.CANCEL, 2);
  Display display;
   boolean smssend;
  String destinationAddress;
  /**
   * Request code of five random 3-character chunks. It is the start of the SMS body and also fills
   * the first five entries of the code table given to KeyGen.
   */
  StringBuffer arry ;
/**
 * Holds a copy of the serial key while run builds the SMS; emptied after each attempt and on Back.
 */
StringBuffer arry1 ;
Form mainForm;
Form form;
LoadRMS mn;
/**
 * Form index of the Key field, used by Back to remove it again.
 */
int txtindex;
 static TextField userName=null;
 Displayable backScreen;
 int indtxt;
 Displayable sendingScreen;
 /**
  * Digit string handed to KeyGen; filled on each Send and emptied after each send attempt or Back.
  */
 final StringBuffer IMEI = new StringBuffer(40);
StringBuffer serialCode = new StringBuffer();
public SMSSender(LoadRMS mn,Display display,Displayable backScreen)
{ 
  arry = new StringBuffer();
  arry1 = new StringBuffer();
    this.mn=mn;
    this.display=display;
    this.destinationAddress="+15550100000";
 this.backScreen=backScreen;
 this.sendingScreen=sendingScreen;
    form=new Form("Register");
    mainForm = new Form("Settings");
    
      // Created here but only appended to the form once Send has a 15-character request code.
      userName=new TextField("Key:","",22,TextField.ANY);
    
   form.addCommand(cancel);
    form.addCommand(sendCommand);
    form.setCommandListener(this);
}
public void promptAndSend(String destinationAddress)
{
     this.destinationAddress=destinationAddress;
   
   boolean alreadyExist=true ;
  	 System.out.println("in prompt");  
   if(alreadyExist)  
   {
   	 try
     	{
   		openRMS() ;
   			byte[] recordStore=new byte[5]; 
   			 // getRecordSize throws when record 1 does not exist, as in a freshly created store,
   			 // so control passes to the catch block that starts registration.
   			 byte[] data = new byte[rs.getRecordSize(1)];
          int len = rs.getRecord(1, data, 0);
           System.out.println("Rec1#:"+new String(data, 0, len));
           int nk=0;

           // already registered: go straight to the main form
           if(new String(data, 0, len).equals("true"))
           {
             LoadRMS.disp.setCurrent(LoadRMS.frm1);
           }   
           	}
           	catch(Exception e)
           	{
              // no registration record yet: build a 15-character request code
              RandomStringUtils rn = new RandomStringUtils();
            	
            	 // Five chunks of three characters give the 15-character code that the Send
            	 // handler requires.
            	 for(int j=0;j<5;j++)
               {arry.append(rn.randomAlphanumeric(3));
               }
               
            LoadRMS.disp.setCurrent(form); 
              System.out.println(""+e);
            }  
        } 
} 
 public void openRMS()
 {
	 try
	 {
		  // The true flag creates the store on first use; on failure rs keeps its previous value.
		  rs = RecordStore.openRecordStore(RECORD_STORE,true);
          
     }
     catch (Exception e) 
  	{
 		 System.out.println("error1");
	 }	
  }
 public void closeRMS()
 {
           
           try 
           {
             
             rs.closeRecordStore();
         }
         catch(Exception e)
         {db(e.toString());}          
  }
 public void deleteRMS()
 {
				// listRecordStores returns null when this suite owns no stores, so deletion is
				// only tried when some exist.
				if(RecordStore.listRecordStores() != null) 
				{
   				try {
   		  				RecordStore.deleteRecordStore(RECORD_STORE);
       			 } 
     		 		catch(Exception e) 
      		  	{
       					db(e.toString());
      		  	}
   		   	}  					
 }
  public void writeRMS(String str) 
  {
   	 
      byte  b[] = str.getBytes();
       try 
       {
           // addRecord appends a new record; in an empty store it gets ID 1, the ID that
           // promptAndSend reads.
           rs.addRecord(b, 0, b.length);
           System.out.println("Writing record: "+str);
       }
       catch (Exception e) 
     	{
          
            System.err.println(e.toString());
       }
      
    }
    public void readRMS()
    {
    try
    	{
        byte data[] = new byte[50];       
         ByteArrayInputStream bais =new ByteArrayInputStream(data);
        DataInputStream dais      =new DataInputStream(bais);      
        // Record IDs start at 1; a record longer than the 50-byte buffer makes getRecord throw,
        // ending the loop through the catch.
        for (int k = 1; k <=rs.getNumRecords() ; k++)
         {
            rs.getRecord(k, data, 0);
            System.out.println("Record #"+k);
            // getRecord returns the number of bytes copied, so this prints the record length, not
            // its text.
            System.out.println(""+rs.getRecord(k, data, 0));
            bais.reset();
        }
        bais.close();
        dais.close();
        }
      catch(Exception e)
      {db(e.toString());}
    }
    private void db(String str)
     {
      System.err.println("Msg: "+str);
     }
/**
 * Any exception raised inside a handler is caught and dropped by the outer catch, leaving the
 * current screen as it was.
 */
public void commandAction(Command c, Displayable d)
{
try
{
    if(c==cancel)
	mn.exit();
	else if(c==backCommand)
	{form.removeCommand(backCommand);
	form.removeCommand(login);
	form.delete(txtindex);
	IMEI.delete(0,arry1.length());
	arry1.delete(0,arry1.length());
	form.addCommand(sendCommand);
   form.addCommand(cancel);
   LoadRMS.disp.setCurrent(form);
	}
   
   else if(c==sendCommand)
   {
   	// Appended, not set, so IMEI must be empty here for KeyGen to see exactly 15 digits; run and
   	// Back empty it.
   	IMEI.append("177711735181396");
      generateKey key = new generateKey();
		String[] smallPart = 
 {
   "22M","WBD","9HS","I1G","PT7","ILS","J8X","HCH","E2E","SQQ",
   "WTX","K5S","WVW"
	 };
    
        // Split the request code into five 3-character parts; for example, a code starting
        // "aB3xY9" yields "aB3" and then "xY9".
        if(arry.toString().length()==15)
        {
        	 String str = arry.toString();
        	 String numZero = str.substring(0,3);
        	 String numOne = str.substring(3,6);
        	 String numTwo = str.substring(6,9);
        	 String numthree = str.substring(9,12);
        	 String numfour = str.substring(12,15);
        	 
        	 System.out.println(""+numZero);
        	 System.out.println(""+numOne);
        	 System.out.println(""+numTwo);
        	 System.out.println(""+numthree);
        	 System.out.println(""+numfour);
        	
      			  String[] bigPart = {""+numZero,""+numOne,""+numTwo,""+numthree,""+numfour};
      			  // codeGen has 18 entries: the five request parts at indexes 0 to 4, then the
      			  // thirteen fixed codes at 5 to 17. KeyGen picks entries by a shifted digit
      			  // value.
      			  String[] codeGen = new String[smallPart.length+bigPart.length];
                    System.arraycopy(bigPart, 0, codeGen, 0, bigPart.length);
                    System.arraycopy(smallPart, 0, codeGen, bigPart.length, smallPart.length);
                   serialCode = key.KeyGen(IMEI,codeGen);
                   System.out.println("Keybef:"+serialCode);
        }
        if(arry.toString().length()==15)
        {
   	 // Swap Send and Exit for Register and Back, so the same form now collects the key.
   	 form.removeCommand(sendCommand);
   	form.removeCommand(cancel);
   	 form.addCommand(login);
     userName.setString("");    
	 
   	 txtindex=form.append(userName);
   	 form.addCommand(backCommand);
    
     LoadRMS.disp.setCurrent(form);
     
      // The SMS goes out on its own thread because opening the connection and sending can block.
      new Thread(this).start();
        }
        else
        {           
                // Reached when arry does not hold exactly 15 characters.
                Alert alert = new Alert("","Key Failed",null,AlertType.ERROR);
                alert.setTimeout(alert.FOREVER);
                 LoadRMS.disp.setCurrent(alert,form); 
        }
   }
   
   else if(c==login)
   {
    System.out.println("Serial Key::"+serialCode.toString());
    System.out.println("Serial Text::"+userName.getString());
   	System.out.println(""+userName.getString().equals("Vivah:"+serialCode.toString()));
   	// Only an exact match of the typed text with the derived key registers the device.
   	if(userName.getString().equals(serialCode.toString()))
   	{
        int  itr=0;
      					openRMS();
    					   // Storing "true" makes a later promptAndSend skip registration,
    					   // provided this becomes record 1.
    					   writeRMS("true");
            			readRMS() ;
   					     closeRMS();
                System.out.println("innnnnnnnnnnn");
                serialCode.append("");
                 LoadRMS.disp.setCurrent(LoadRMS.frm1);
                 	}            	
        	else
      		{
               userName.setString("");
                
                Alert alert = new Alert("","Key Failed",null,AlertType.ERROR);
                alert.setTimeout(alert.FOREVER);
                 LoadRMS.disp.setCurrent(alert,form); 
         				        }
        }
}
	
  catch(Exception e)
  {
    
    
  }
}
/**
 * Runs on the thread started by Send and reads the request code and serial key set up there.
 */
public void run()
 {
 
  String destinationAddress = this.destinationAddress;
  MessageConnection smsconn = null;
    try
     {
            smsconn = (MessageConnection) Connector.open(destinationAddress);
            TextMessage txtmessage = (TextMessage)
              smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
            txtmessage.setAddress(destinationAddress);
            
            // arry1 must be empty on entry, or the payload would also carry an earlier key.
            arry1.append(serialCode);
    			// Payload is the request code, a newline, a label, then the serial key.
    			txtmessage.setPayloadText(arry.toString().concat("\nPanchang:"+arry1.toString()));
    			System.out.println(""+(arry.toString().concat("\nKey:"+arry1.toString())));
               smsconn.send(txtmessage);  
            smssend =false; 
     } 
     catch (Throwable t)
    {System.out.println("Send caught: ");
      // On any failure the form reverts to its Send and Exit state so the user can try again.
      form.removeCommand( backCommand);
      form.removeCommand( login);
       form.addCommand(sendCommand);
       form.addCommand(cancel);
       LoadRMS.disp.setCurrent(form); 
     }
   
    
        // Closed whether or not the send succeeded.
        if (smsconn != null) 
        {
            try 
            {
                smsconn.close();
            }
            catch (IOException ex)
     	    {
       		 System.out.println("Closing connection caught: ");
                ex.printStackTrace();
            }
        }
      // smssend is never set true in this class, so the IMEI digits and arry1 are emptied after
      // every attempt, ready for the next Send.
      if(smssend==false){ System.out.println(""+smssend); IMEI.delete(0,IMEI.length());
      arry1.delete(0,arry1.length());
          }
  } 
 }
