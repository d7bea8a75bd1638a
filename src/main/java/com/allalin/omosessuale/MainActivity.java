/*
 * Plays bundled audio clips from a grid of image buttons, in three groups chosen by three top
 * buttons, and can also install the tapped clip as the default ringtone, notification or alarm
 * sound. The field Sel holds the current group and listenOnly holds the mode, so each tap handler
 * reads both, and startS decides from them whether to only play or to also run setRing. setRing
 * copies the raw resource to external storage, registers it in MediaStore and points the chosen
 * default at it. onCreate also starts a background statistics ping, picks a random starting group,
 * loads an ad banner and lets AppRater count launches toward a rating prompt.
 */
package com.allalin.omosessuale;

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
import com.allalin.daicazzo.R;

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
     * True means a tap only plays its clip; false also installs it through setRing. Only ascolta
     * and imposta change it.
     */
    boolean listenOnly = true;
    /**
     * Group index read by startb4 to startb11: startb2 sets 0, startb1 sets 1, startb3 sets 2.
     * onCreate overwrites the initial 1 with a random pick.
     */
    int Sel = 1;
private AdView adView;
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState){
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
	      
	        // Pings the statistics page once, until it answers 200
	        Thread t = new Thread() {
	        	 
	            // Runs on its own thread, so the blocking HTTP call stays off the UI thread.
	            public void run() {
	            	SharedPreferences prefs = getApplicationContext().getSharedPreferences("daicazzo", MODE_PRIVATE);
	            	 // The missing key reads as false, so the ping runs on every launch until a
	            	 // 200 answer stores true.
	            	 Boolean primoavvio = prefs.getBoolean("primoavvio", false);
	            	
	            	 if (!primoavvio){
	            	 try {
	            		  URL url = new URL("http://stats.example/app/ckstat.php?n=daicazzo&ps=sw33");
	            		  HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();              
	            		  if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
								Log.d("OK", urlConnection.getResponseCode()+"");
							
								SharedPreferences.Editor editor = prefs.edit();

								editor.putBoolean("primoavvio", true);
								editor.commit(); 	
								
							}
	            		  // Only reached when getResponseCode did not throw; every exception is
	            		  // swallowed and simply leaves the flag unset for the next launch.
	            		  urlConnection.disconnect();
	            	 } catch (ClientProtocolException e2) {
						
					} catch (IOException e2) {
						
					}catch (Exception e2) {
						
					}
	            	 }
	            }
	 
	        };
	        t.start();
	        
	        // Lets the hardware volume keys adjust the music stream while this activity is in
	        // front.
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	        Random rand = new Random();
	        // nextInt(3) gives 0 to 2, so n is 1 to 3; for example 2 calls startb2, which sets Sel
	        // to 0. Passing null is fine because the group methods never read their View.
	        int n = rand.nextInt(3) + 1;
	        switch(n){
	        case 1: startb1(null);break;
	        case 2: startb2(null);break;
	        case 3: startb3(null);break;
	        }
	        // Opens in listen mode, which hides the spinner; onResume repeats this, so returning
	        // to the activity always drops set mode.
	        ascolta(null);
	        	        
	    	// Create the adView
	    	adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");

	    	// Lookup the LinearLayout that holds the banner
	    	LinearLayout layout = (LinearLayout)findViewById(R.id.ads);

	    	// Add the adView to it
	    	layout.addView(adView);

	    	// Initiate a generic request to load it with an ad
	    	AdRequest adRequest = new AdRequest();
	    	adView.loadAd(adRequest);
	    	
	    	// Runs on every onCreate; AppRater keeps its own preferences file, separate from the
	    	// statistics flag.
	    	AppRater.app_launched(this);
	    }
	    
	    protected void onResume(){
	    	 super.onResume();   
	    	ascolta(null);
	    }
	    
	    /**
	     * Selects group 1: highlights the first top button, dims the other two and swaps the five
	     * clip button icons to this group's set.
	     */
	    public void startb1(View v){
	    	ImageButton ib1 = (ImageButton)findViewById(R.id.b1);
	    	ImageButton ib2 = (ImageButton)findViewById(R.id.b2);
	    	ImageButton ib3 = (ImageButton)findViewById(R.id.b3);
	    	ib1.setImageResource(R.drawable.dai_on);
	    	ib2.setImageResource(R.drawable.vaffa);
	    	ib3.setImageResource(R.drawable.varie);
	    	Sel=1;
	    	
	    	ImageButton ib5 = (ImageButton)findViewById(R.id.b5);
	    	ImageButton ib6 = (ImageButton)findViewById(R.id.b6);
	    	ImageButton ib7 = (ImageButton)findViewById(R.id.b7);
	    	ImageButton ib8 = (ImageButton)findViewById(R.id.b8);
	    	ImageButton ib9 = (ImageButton)findViewById(R.id.b9);
	    	ib5.setImageResource(R.drawable.bdai_ud);
	    	ib6.setImageResource(R.drawable.bdai_c1);
	    	ib7.setImageResource(R.drawable.bdai_gnom);
	    	ib8.setImageResource(R.drawable.bdai_cp);
	    	ib9.setImageResource(R.drawable.bvaf_amb);
	    }
	    
	    /**
	     * Selects group 0, highlighting the second top button; startb3 does the same for group 2
	     * with the third.
	     */
	    public void startb2(View v){
	    	ImageButton ib1 = (ImageButton)findViewById(R.id.b1);
	    	ImageButton ib2 = (ImageButton)findViewById(R.id.b2);
	    	ImageButton ib3 = (ImageButton)findViewById(R.id.b3);
	    	ib1.setImageResource(R.drawable.dai);
	    	ib2.setImageResource(R.drawable.vaffa_on);
	    	ib3.setImageResource(R.drawable.varie);
	    	Sel=0;
	    	
	    	ImageButton ib5 = (ImageButton)findViewById(R.id.b5);
	    	ImageButton ib6 = (ImageButton)findViewById(R.id.b6);
	    	ImageButton ib7 = (ImageButton)findViewById(R.id.b7);
	    	ImageButton ib8 = (ImageButton)findViewById(R.id.b8);
	    	ImageButton ib9 = (ImageButton)findViewById(R.id.b9);
	    	ib5.setImageResource(R.drawable.b1);
	    	ib6.setImageResource(R.drawable.bvaf_amb);
	    	ib7.setImageResource(R.drawable.b3);
	    	ib8.setImageResource(R.drawable.b4);
	    	ib9.setImageResource(R.drawable.b2);
	    }
	    
	    public void startb3(View v){
	    	ImageButton ib1 = (ImageButton)findViewById(R.id.b1);
	    	ImageButton ib2 = (ImageButton)findViewById(R.id.b2);
	    	ImageButton ib3 = (ImageButton)findViewById(R.id.b3);
	    	ib1.setImageResource(R.drawable.dai);
	    	ib2.setImageResource(R.drawable.vaffa);
	    	ib3.setImageResource(R.drawable.varie_on);
	    	Sel=2;
	    	
	    	ImageButton ib5 = (ImageButton)findViewById(R.id.b5);
	    	ImageButton ib6 = (ImageButton)findViewById(R.id.b6);
	    	ImageButton ib7 = (ImageButton)findViewById(R.id.b7);
	    	ImageButton ib8 = (ImageButton)findViewById(R.id.b8);
	    	ImageButton ib9 = (ImageButton)findViewById(R.id.b9);
	    	ib5.setImageResource(R.drawable.bvar_sv);
	    	ib6.setImageResource(R.drawable.bvar_gni);
	    	ib7.setImageResource(R.drawable.bvar_fiod);
	    	ib8.setImageResource(R.drawable.bvar_pug);
	    	ib9.setImageResource(R.drawable.b2);
	    }
	    
	    /**
	     * Disables the tapped view, plays the clip for the current Sel and re-enables it; for
	     * example Sel 2 plays bvar_sv. The disabled window covers only the synchronous work, which
	     * in set mode includes the whole file copy and MediaStore update.
	     */
	    public void startb4(View v){
	    	v.setEnabled(false);
	    	switch(Sel){
	    	case 0: startS(R.raw.b1);break;
	    	case 1: startS(R.raw.bdai_ud);break;
	    	case 2: startS(R.raw.bvar_sv);break;
	    	}
	    	v.setEnabled(true);
		}

		/**
		 * Same pattern as startb4 with a different clip per group, for example Sel 0 plays
		 * bvaf_amb.
		 */
		public void startb5(View v){
			v.setEnabled(false);
			switch(Sel){
			case 0: startS(R.raw.bvaf_amb);break;
			case 1: startS(R.raw.bdai_c1);break;
			case 2: startS(R.raw.bvar_gni);break;
			}
			v.setEnabled(true);
		}
	    
	    public void startb6(View v){
	    	v.setEnabled(false);
	    	switch(Sel){
	    	case 0: startS(R.raw.b3);break;
	    	case 1: startS(R.raw.bdai_gnom);break;
	    	case 2: startS(R.raw.bvar_fiod);break;
	    	}
	    	v.setEnabled(true);
		}

		public void startb7(View v){
			v.setEnabled(false);
			switch(Sel){
			case 0: startS(R.raw.b4);break;
			case 1: startS(R.raw.bdai_cp);break;
			case 2: startS(R.raw.bvar_pug);break;
			}
			v.setEnabled(true);
	    }
	    
		public void startb8(View v){
			v.setEnabled(false);
			switch(Sel){
			case 0: startS(R.raw.b2);break;
			case 1: startS(R.raw.bvaf_amb);break;
			case 2: startS(R.raw.b2);break;
			}
			v.setEnabled(true);
		}
		
		/**
		 * Every group maps to the same clip here, so Sel does not change what plays; startb10 and
		 * startb11 behave the same way.
		 */
		public void startb9(View v){
			v.setEnabled(false);
			switch(Sel){
			case 0: startS(R.raw.bdai_c2);break;
			case 1: startS(R.raw.bdai_c2);break;
			case 2: startS(R.raw.bdai_c2);break;
			}
			v.setEnabled(true);
		}
		
		public void startb10(View v){
			v.setEnabled(false);
			switch(Sel){
			case 0: startS(R.raw.b3);break;
			case 1: startS(R.raw.b3);break;
			case 2: startS(R.raw.b3);break;
			}
			v.setEnabled(true);
		}
		
		public void startb11(View v){
			v.setEnabled(false);
			switch(Sel){
			case 0: startS(R.raw.b4);break;
			case 1: startS(R.raw.b4);break;
			case 2: startS(R.raw.b4);break;
			}
			v.setEnabled(true);
	    }
		
		/**
		 * Enters listen mode: hides the type spinner and checks the first radio button.
		 */
		public void ascolta(View v){
			RadioButton rb1 = (RadioButton)findViewById(R.id.radioButton1);
	    	RadioButton rb2 = (RadioButton)findViewById(R.id.radioButton2);
	    	Spinner sp = (Spinner)findViewById(R.id.spinner1);
	    	sp.setVisibility(View.GONE);
	    	rb1.setChecked(true);
	    	rb2.setChecked(false);
	    	listenOnly=true;
		}
		
		/**
		 * Enters set mode: shows the type spinner so setRing can read which default to replace.
		 */
		public void imposta(View v){
			RadioButton rb1 = (RadioButton)findViewById(R.id.radioButton1);
	    	RadioButton rb2 = (RadioButton)findViewById(R.id.radioButton2);
	    	Spinner sp = (Spinner)findViewById(R.id.spinner1);
	    	sp.setVisibility(View.VISIBLE);
	    	rb1.setChecked(false);
	    	rb2.setChecked(true);
	    	listenOnly=false;
		}
		
public void startS(int sound) {

    try {
        // A new player per call; if create or start throws, the error is ignored and the code
        // still goes on to the set-mode branch.
        MediaPlayer mPlayer = MediaPlayer.create(this, sound);
        // Each tap has its own player, so sounds can overlap; each is released when its sound ends.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) { mp.release(); }
        });
        mPlayer.start();
    }
    catch(Exception e) { }
    if (!listenOnly){
    String mainDirectory = Environment.getExternalStorageDirectory()+"/Notifications/";
	File di = new File( mainDirectory );
	// mkdirs creates any missing parent folders and does nothing if the folder already exists.
	di.mkdirs();
	setRing(sound, mainDirectory);
    } 
    
}

/**
 * Chooses the target from the spinner: item id 0 means ringtone, 1 notification, 2 alarm. Each
 * choice sets the RingtoneManager type, the Settings.System key, a fixed file name and the one
 * matching MediaStore flag. For example id 1 writes to the Notifications folder as notifica.mp3
 * with ISnt true.
 */
public void setRing(int raw, String urifile) {
	String  ext= ".mp3";
	String st="";
	boolean ISrt = false;
	boolean ISnt = false;
	boolean ISal = false;
	int ts = RingtoneManager.TYPE_RINGTONE;
	Spinner sp = (Spinner)findViewById(R.id.spinner1);
	int sel = (int) sp.getSelectedItemId();
	switch (sel) {
    case 0:  ts = RingtoneManager.TYPE_RINGTONE;
             st = Settings.System.RINGTONE;
             urifile += "suoneria"+ext;
             ISrt = true;
             Log.d("TIPO", "S");
             break;
    case 1:  ts = RingtoneManager.TYPE_NOTIFICATION;
             st = Settings.System.NOTIFICATION_SOUND;
             urifile += "notifica"+ext;
             ISnt = true;
             Log.d("TIPO", "N");
             break;
    case 2: ts = RingtoneManager.TYPE_ALARM;
            st = Settings.System.ALARM_ALERT;
            urifile +="sveglia"+ext;
            ISal = true;
            Log.d("TIPO", "A");
            break;
	}
File myFile = new File(urifile);
// One file per type, so a new clip for the same type replaces the earlier copy.
if ( myFile.exists() ) {
	myFile.delete();
}

try {
	File    f = new File(urifile);
	  BufferedOutputStream bufEcrivain  = new BufferedOutputStream(new FileOutputStream(f));
	  BufferedInputStream  soundReader  = new BufferedInputStream(this.getResources().openRawResource(raw));
	  // Copies in 32 KiB chunks until read returns -1 at end of stream.
	  byte[] buff = new byte[32768];
	  int len;
	  while ((len = soundReader.read(buff)) > 0) {
	     bufEcrivain.write(buff, 0, len);
	  }
	  bufEcrivain.flush();
	  bufEcrivain.close();
	  soundReader.close();
}catch (Exception e) {
	Toast toast = Toast.makeText(this, "Errore durante la copia della suoneria!\n" + e.getMessage(), Toast.LENGTH_LONG);
	toast.show();   	
	// Stops on a failed copy so no MediaStore row or default is set.
	return;
}

try{
	File        k = new File(urifile);
	// Only one of the three type flags is true, matching the spinner choice; IS_MUSIC false keeps
	// the file in the sound lists rather than the music library.
	ContentValues values = new ContentValues();
	values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
	values.put(MediaStore.MediaColumns.TITLE, "Dai Cazzo");
	values.put(MediaStore.MediaColumns.SIZE, 215454);
	values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	values.put(MediaStore.Audio.Media.ARTIST, "SolitiIdioti");
	values.put(MediaStore.Audio.Media.DURATION, 230);
	values.put(MediaStore.Audio.Media.IS_RINGTONE, ISrt);
	values.put(MediaStore.Audio.Media.IS_NOTIFICATION, ISnt);
	values.put(MediaStore.Audio.Media.IS_ALARM, ISal);
	values.put(MediaStore.Audio.Media.IS_MUSIC, false);

	// getContentUriForPath picks the internal or external audio table from the path. Deleting any
	// row with the same DATA first keeps one entry per file, even when the same type is set many
	// times.
	Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
	getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { k.getAbsolutePath() });
	Uri newUri = getContentResolver().insert(uri, values);
	// The default is written both straight into the Settings.System key and through RingtoneManager.
	// If insert returned null, newUri.toString() throws before either, and the error toast is shown.
    Settings.System.putString(getContentResolver(), st, newUri.toString());
	// Writes the new default through RingtoneManager for the type chosen above; the log line then
	// reads it back.
	RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(), ts, newUri);
    Log.i("Suoneria", "NEW : "+RingtoneManager.getActualDefaultRingtoneUri(getBaseContext(), ts));
    Toast.makeText(this, "Il suono è stato impostato", Toast.LENGTH_LONG).show();
	   } catch (Exception e) { Toast toast = Toast.makeText(this, "Errore durante l'assegnazione della suoneria!\n" + e.getMessage(), Toast.LENGTH_LONG);
	   toast.show();}

}

public void help(View v){
	// Plain message dialog with no buttons; it closes with back or a tap outside it.
	AlertDialog alert = new AlertDialog.Builder(this).create();
	alert.setMessage("Utilizza i 3 pulsanti grandi per selezionare i gruppi di suoni e quelli tondi per riprodurli.\n" +
			"Per impostare i suoni come suoneria notifica o allarme fare clic su 'Imposta come...', " +
			"selezionare il tipo e poi fare clic sul suono che si desidera.");
	alert.show();
}

/**
 * Counts launches in the apprater preferences file and shows a rating dialog once there have been
 * at least three launches and two days have passed since the first one, unless the user has
 * refused.
 */
public static class AppRater {
    private final static String APP_TITLE = "Dai cazzo";
    private final static String APP_PNAME = "com.allalin.daicazzo";

    private final static int DAYS_UNTIL_PROMPT = 2;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once refused, nothing else is counted or written.
        if (prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first-launch time has been stored yet, so this launch becomes the first.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, which fits in an int. For example, a third
            // launch one day after the first shows nothing, and a fourth launch three days after
            // the first shows the dialog.
            if (System.currentTimeMillis() >= date_firstLaunch + 
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // show returns at once, so the commit below still saves the count; the No button
                // later commits the same editor again.
                showRateDialog(mContext, editor);
            }
        }

        editor.commit();
    }   

    /**
     * The rate button opens the app's store page by package name. The later button only dismisses,
     * so the next launch prompts again, because both thresholds stay met. The no button stores
     * dontshowagain.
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
                // The editor is null-checked because showRateDialog is public and can be called
                // with null.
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
}
