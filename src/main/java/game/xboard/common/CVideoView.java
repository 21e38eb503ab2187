/*
 * Plays the video whose address arrives in the V_URL intent extra, as CTestWebView sends it, in
 * the layout's CVideo view with standard media controls.
 */
package game.xboard.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import game.xboard.CBaseActivity;
import game.xboard.R;

public class CVideoView extends CBaseActivity implements SurfaceHolder.Callback{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cvideoview);
		
		 CVideo video = (CVideo) findViewById(R.id.video);

		 MediaController mediaController = new MediaController(this);
		 mediaController.setAnchorView(video);
		 
		 String vurl = this.getIntent().getStringExtra("V_URL"); 
		 // An empty address leaves the player idle; otherwise the controller is attached, the URI
		 // is set and playback starts at once.
		 if(vurl.length()>0)
		 {
			 Uri videoUrl = Uri.parse( vurl ); 
			 video.setMediaController(mediaController); 
			 video.setVideoURI(videoUrl); 
			 video.requestFocus();
			 video.start(); 
		 }
     
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
	}

	


}
