/*
 * Runs a soundboard screen. Two group buttons set Sel, and Sel decides which raw sound each round
 * button passes to startS. A pair of radio buttons toggles listenOnly; when it is false, startS
 * also calls setRing, which copies the played sound to external storage and registers it as
 * ringtone, notification or alarm according to the spinner position. On each onCreate a background
 * thread sends a one-time HTTP request, recorded in preferences, an ad banner is loaded, and
 * AppRater counts the launch and may ask for a rating.
 */
package it.softwares.omosessuale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;

public class MainActivity extends Activity {
	/**
	 * When true, startS only plays. When false, startS also calls setRing. Only ascolta (true) and
	 * imposta (false) change it.
	 */
	boolean listenOnly=true;
	/**
	 * Sound group chosen by the top buttons: startb1 sets 1 and startb2 sets 0. Each startbN
	 * switch reads it to pick a raw resource.
	 */
	int Sel= 1;
	/**
	 * Starts as an empty player. startS releases it and replaces it with a new one on every tap,
	 * and stopS stops whichever one is current.
	 */
	MediaPlayer mPlayer = new MediaPlayer();
	private AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		
		// The request runs off the UI thread. The thread starts on every onCreate but contacts the
		// server only while "primoavvio" is still false.
		Thread t = new Thread() {

			public void run() {
				SharedPreferences prefs = getApplicationContext().getSharedPreferences("omosessuale", MODE_PRIVATE);
				boolean prima = prefs.getBoolean("primoavvio", false);
				if (!prima) {
					try {
						URL url = new URL("http://www.stats.example/app/ckstat.php?n=omosessuale&ps=sw33");
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

						// The flag is saved only on HTTP 200, so a non-OK response or any
						// exception leaves it false and the request is retried on the next
						// onCreate. All exceptions are swallowed.
						if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							Log.d("OK", "" + urlConnection.getResponseCode());
							SharedPreferences.Editor editor = prefs.edit();
							editor.putBoolean("primoavvio", true);
							editor.commit();
						}
						urlConnection.disconnect();
					} catch (ClientProtocolException e) {

					} catch (IOException e) {

					} catch (Exception e) {

					}

				}
			}
		};

		t.start();

		
		
		

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Random ran = new Random();
		// nextInt(2+1-1) is nextInt(2), which returns 0 or 1, so a is 1 or 2. Passing null is fine
		// because startb1 and startb2 never read their view.
		int a = ran.nextInt(2+1-1) + 1;
        switch(a){
        case 1: startb1(null);break;
        case 2: startb2(null);break;
        
       }
        
		// Whichever case ran, this leaves b1 highlighted and Sel at 1, because startb1 runs
		// last.
		startb1(null);
		// Starts in play-only mode (listenOnly true), so tapping a sound writes no ringtone until
		// imposta is chosen.
		ascolta(null);

		// Create the adView
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        // Lookup the LinearLayout with id "ads"
        LinearLayout layout = (LinearLayout)findViewById(R.id.ads);
        // Add the adView to it
        layout.addView(adView);
        // Initiate a generic request to load it with an ad
        AdRequest adRequest = new AdRequest();
        
        

        		adView.loadAd(adRequest);
        		
        		// Every onCreate counts as one launch for the rating prompt.
        		AppRater.app_launched(this);
        		
	}
	
	@Override
	  protected void onResume() {
	    super.onResume();
	    // Each return to the screen puts it back in play-only mode, so an earlier imposta choice
	    // does not carry over.
	    ascolta(null);

	  }
	

	/**
	 * Keeps its state in its own "apprater" preferences file: a launch counter, the first-launch
	 * time and a never-ask flag.
	 */
	public static class AppRater {
	    private final static String APP_TITLE = "Omosessuale";
	    private final static String APP_PNAME = "it.softwares.omosessuale";

	    private final static int DAYS_UNTIL_PROMPT = 2;
	    private final static int LAUNCHES_UNTIL_PROMPT = 3;

	    /**
	     * Returns early once "dontshowagain" is set. Otherwise it increments the counter and shows
	     * the dialog when both limits are met. Example: first launch at time T, third launch at T
	     * plus 3 days gives count 3 and now ≥ T + 172,800,000 ms, so the dialog shows. It then
	     * shows on every later launch until "No, grazie" is pressed.
	     */
	    public static void app_launched(Context mContext) {
	        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
	        if (prefs.getBoolean("dontshowagain", false)) { return ; }

	        SharedPreferences.Editor editor = prefs.edit();

	        // Increment launch counter
	        long launch_count = prefs.getLong("launch_count", 0) + 1;
	        editor.putLong("launch_count", launch_count);

	        // Get date of first launch
	        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
	        // A stored 0 means no first-launch time has been saved yet, so the current time
	        // becomes the start of the waiting period.
	        if (date_firstLaunch == 0) {
	            date_firstLaunch = System.currentTimeMillis();
	            editor.putLong("date_firstlaunch", date_firstLaunch);
	        }

	        // Wait at least n days before opening
	        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
	            // The product is computed in int: 2*24*60*60*1000 = 172,800,000, which fits.
	            if (System.currentTimeMillis() >= date_firstLaunch +
	                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
	                // The same editor is handed to the dialog so the "No, grazie" button can
	                // commit the flag later.
	                showRateDialog(mContext, editor);
	            }
	        }

	        // dialog.show does not wait for an answer, so the counter and first-launch time are
	        // saved right away, whatever the user later picks.
	        editor.commit();
	    }

	    /**
	     * Builds the dialog layout in code. The first button opens the store page for APP_PNAME,
	     * the second only dismisses, and the third saves the never-ask flag and dismisses.
	     */
	    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
	        final Dialog dialog = new Dialog(mContext);
	        dialog.setTitle("Vota " + APP_TITLE);

	        LinearLayout ll = new LinearLayout(mContext);
	        ll.setOrientation(LinearLayout.VERTICAL);

	        TextView tv = new TextView(mContext);
	        tv.setText("Ti è piaciuto "+APP_TITLE+", dedica un minuto per recensire l'applicazione!");
	        tv.setWidth(240);
	        tv.setPadding(4, 0, 4, 10);
	        ll.addView(tv);

	        Button b1 = new Button(mContext);
	        b1.setText("Rate " + APP_TITLE);
	        b1.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
	                dialog.dismiss();
	            }
	        });
	        ll.addView(b1);

	        Button b2 = new Button(mContext);
	        b2.setText("Più tardi");
	        b2.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                dialog.dismiss();
	            }
	        });
	        ll.addView(b2);

	        Button b3 = new Button(mContext);
	        b3.setText("No, grazie");
	        b3.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                // With a null editor, "No, grazie" just closes the dialog and the prompt can
	                // come back on a later launch.
	                if (editor != null) {
	                    editor.putBoolean("dontshowagain", true);
	                    editor.commit();
	                }
	                dialog.dismiss();
	            }
	        });
	        ll.addView(b3);

	        dialog.setContentView(ll);        
	        dialog.show();        
	    }
	}
	
	//Start b1
	public void startb1(View v) {
		ImageButton ib1 = (ImageButton) findViewById(R.id.b1);
		ImageButton ib2 = (ImageButton) findViewById(R.id.b2);
		
		ib1.setImageResource(R.drawable.suone_on);
		ib2.setImageResource(R.drawable.varie);
		
		Sel= 1;

	}
	
	/**
	 * Mirror of startb1: highlights the second group icon and selects group 0.
	 */
	public void startb2(View v) {
		ImageButton ib1 = (ImageButton) findViewById(R.id.b1);
		ImageButton ib2 = (ImageButton) findViewById(R.id.b2);
		
		ib1.setImageResource(R.drawable.suone);
		ib2.setImageResource(R.drawable.varie_on);
		
		Sel= 0;
	}
	

	//Start seconda fila
	
	public void startb4(View v) {
		// The button is disabled only while startS runs, and startS returns as soon as playback
		// has started.
		v.setEnabled(false);
		// All three Sel values map to the same sound here.
		switch(Sel){
		case 0: startS(R.raw.suoneria);break;
		case 1: startS(R.raw.suoneria);break;
		case 2: startS(R.raw.suoneria);break;
		}
		v.setEnabled(true);
	}

	public void startb5(View v) {
		v.setEnabled(false);
		// Maps the group to a sound. Example: with Sel 1 (the first group) this plays o_bamb, and
		// with Sel 0 it plays pompiere.
		switch(Sel){
		case 0: startS(R.raw.pompiere);break;
		case 1: startS(R.raw.o_bamb);break;
		case 2: startS(R.raw.suoneria);break;
		}
		v.setEnabled(true);

	}

	public void startb6(View v) {
		v.setEnabled(false);
		switch(Sel){
		case 0: startS(R.raw.suoneria);break;
		case 1: startS(R.raw.o_omos);break;
		case 2: startS(R.raw.suoneria);break;
		}
		v.setEnabled(true);

	}
	
	public void startb7(View v) {
		v.setEnabled(false);
		switch(Sel){
		case 0: startS(R.raw.suoneria);break;
		case 1: startS(R.raw.o_nnso);break;
		case 2: startS(R.raw.suoneria);break;
		}
		v.setEnabled(true);

	}
	
	//Start terza fila
	
	public void startb8(View v) {
		v.setEnabled(false);
		switch(Sel){
		case 0: startS(R.raw.suoneria);break;
		case 1: startS(R.raw.pompiere);break;
		case 2: startS(R.raw.suoneria);break;
		}
		v.setEnabled(true);

	}
	public void startb9(View v) {
		v.setEnabled(false);
		switch(Sel){
		case 0: startS(R.raw.suoneria);break;
		case 1: startS(R.raw.o_bamb);break;
		case 2: startS(R.raw.suoneria);break;
		}
		v.setEnabled(true);

	}
	public void startb10(View v) {
		v.setEnabled(false);
		switch(Sel){
		case 0: startS(R.raw.suoneria);break;
		case 1: startS(R.raw.o_nnso);break;
		case 2: startS(R.raw.suoneria);break;
		}
		v.setEnabled(true);

	}

	//STOP!
	public void startb11(View v) {

		// Stops without releasing. The next startS call releases the player.
		stopS();
	}
	
	//Seleziona
	public void ascolta(View v){
		RadioButton rb1 = (RadioButton)findViewById(R.id.radioButton1);
		RadioButton rb2 = (RadioButton)findViewById(R.id.radioButton2);
		Spinner sp = (Spinner)findViewById(R.id.spinner1);
		sp.setVisibility(View.GONE);
		rb1.setChecked(true);
		rb2.setChecked(false);
		listenOnly =true;
	}
	/**
	 * Shows the spinner so a type can be chosen before tapping a sound. The next sound tapped is
	 * then also assigned.
	 */
	public void imposta(View v){
		RadioButton rb1 = (RadioButton)findViewById(R.id.radioButton1);
		RadioButton rb2 = (RadioButton)findViewById(R.id.radioButton2);
		Spinner sp = (Spinner)findViewById(R.id.spinner1);
		sp.setVisibility(View.VISIBLE);
		rb1.setChecked(false);
		rb2.setChecked(true);
		listenOnly =false;
	}
	
	public void startS(int Song){
		try{
			// The old player is stopped and released before a new one replaces it. Any failure here
			// is ignored, and assignment below still runs when listenOnly is false.
			if (mPlayer.isPlaying()){
				mPlayer.stop();
			}	
			mPlayer.release();
			mPlayer = MediaPlayer.create(this, Song);
			mPlayer.start();
		}catch(Exception e){
		}
		// The copy goes to the Notifications folder whatever type is chosen. The mkdirs result is
		// ignored, since the folder may already exist.
		if(!listenOnly){
			String dir =Environment.getExternalStorageDirectory()+"/Notifications/";
			File di = new File(dir);
				di.mkdirs();
				setRing(Song, dir);
		}
	}
	public void stopS(){
		if(mPlayer.isPlaying()){mPlayer.stop();}
	}

	/**
	 * Spinner position 0 selects ringtone, 1 notification and 2 alarm. Each sets the
	 * RingtoneManager type, the Settings key, the file name and the matching IS_ flag. Example:
	 * position 1 with dir ".../Notifications/" writes ".../Notifications/notifica.mp3" and marks
	 * it as a notification.
	 */
	public void setRing(int raw,String Urifile){
		int ts =RingtoneManager.TYPE_RINGTONE;
		String st="";
		boolean ISrt=false,ISnt=false,ISal=false;
		Spinner sp = (Spinner)findViewById(R.id.spinner1);
		int sel =(int)sp.getSelectedItemId();
		switch(sel){
		case 0: ts =RingtoneManager.TYPE_RINGTONE;
				st=Settings.System.RINGTONE;
				Urifile=Urifile+"suoneria"+".mp3";
				ISrt=true;
				Log.d("TIPO", "S");
				break;
		case 1: ts =RingtoneManager.TYPE_NOTIFICATION;
				st=Settings.System.NOTIFICATION_SOUND;
				Urifile=Urifile+"notifica"+".mp3";
				ISnt=true;
				Log.d("TIPO", "N");
				break;
		case 2: ts =RingtoneManager.TYPE_ALARM;
				st=Settings.System.ALARM_ALERT;
				Urifile=Urifile+"sveglia"+".mp3";
				ISal=true;
				Log.d("TIPO", "A");
				break;
		}
        File myFile = new File(Urifile);
        // An earlier copy with the same name is removed, so each assignment overwrites the single
        // file kept for that type.
        if(myFile.exists()){
            myFile.delete();
        }
        try {
            File f = new File(Urifile);  
            BufferedOutputStream bufEcrivain = new BufferedOutputStream(  
                    new FileOutputStream(f));  

            BufferedInputStream  soundReader = new BufferedInputStream (this.getResources().openRawResource(raw));

            byte[] buff = new byte[32768];  
            int len;  

            // Copies in 32 KB chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            while ((len = soundReader.read(buff)) > 0) {  
                bufEcrivain.write(buff, 0, len);  

            }  

            bufEcrivain.flush();  
            bufEcrivain.close(); 
            soundReader.close();

        } catch (Exception e) {  
            Toast fail = Toast.makeText(this, "Errore durante la copia della suoneria!\n"+e.getMessage(),
                    Toast.LENGTH_LONG);
            fail.show();
            return;
        }  

        try{

          File k = new File(Urifile);  

           ContentValues values = new ContentValues(); 
           values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());  
           values.put(MediaStore.MediaColumns.TITLE, "Dai Cazzo");  
           // SIZE and DURATION are fixed values, not measured from the copied file.
           values.put(MediaStore.MediaColumns.SIZE, 215454);  
           values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");  
           values.put(MediaStore.Audio.Media.ARTIST, "SolitiIdioti");  
           values.put(MediaStore.Audio.Media.DURATION, 230);  
           values.put(MediaStore.Audio.Media.IS_RINGTONE, ISrt);  
           values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ISnt);  
           values.put(MediaStore.Audio.Media.IS_ALARM, ISal);  
           values.put(MediaStore.Audio.Media.IS_MUSIC, false); 

           Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());  

          // Any existing media row for this path is deleted before the insert, so repeated
          // assignments do not pile up entries for the same file.
          getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { k.getAbsolutePath() }); 

          Uri newUri = getContentResolver().insert(uri, values);  


          // The same URI is written both directly into Settings.System and through
          // RingtoneManager. If insert returns null, newUri.toString() throws before either, and
          // the catch shows the error toast.
          Settings.System.putString(getContentResolver(), 
                   st, newUri.toString());  

         RingtoneManager.setActualDefaultRingtoneUri(
                  getBaseContext(), ts, newUri); 

         // Reads the default back through RingtoneManager and logs it, to show what was actually
         // stored.
         Log.i("Suoneria", "NEW : " + 
                   RingtoneManager.getActualDefaultRingtoneUri(
                           getBaseContext(), ts));  

          Toast.makeText(this, "Il suono è stato impostato",Toast.LENGTH_LONG).show();

        }catch (Exception e) {  
            Toast fail = Toast.makeText(this, "Errore durante l'assegnazione della suoneria!\n"+e.getMessage(),
                    Toast.LENGTH_LONG);
            fail.show();
        }  
	}
/**
 * Shows a plain dialog explaining the group buttons, the round buttons and the "Imposta come..."
 * flow.
 */
public void help(View v){
	AlertDialog alert = new AlertDialog.Builder(this).create();
	alert.setMessage("Utilizza i 3 pulsanti grandi per selezionare i gruppi di suoni e quelli tondi per riprodurli.\n"
			+"Per impostare i suoni come suoneria notifica o allarme fare clic su \'Imposta come...\', selezionare il tipo e poi fare clic sul suono che si desidera.");
	alert.show();
}
}
