package game.xboard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not a test): starts the stand-in server, runs the program under
 * Robolectric, its host, from the launcher activity to the login screen (and home, with -Duser.id and
 * -Dpassword), prints the texts that screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		Online o = Online.start();
		String user = System.getProperty("user.id", "");
		// With no user.id the screen read is the one the launcher reaches; with one, the login
		// runs first.
		if (!user.isEmpty()) {
			o.login(user, System.getProperty("password", ""));
			App.idle(500);
		}
		Activity screen = o.top();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(root);
		// Measure and layout use the bitmap's own 480x800, since a window never laid out has size
		// 0 and draws nothing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		String out = System.getProperty("screen.png", "screen.png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			// PNG is lossless, so the quality 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("== picture: " + out + " ==");
		o.close();
	}

	static void print(View v) {
		// An invisible or gone view is skipped along with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty field prints its hint in parentheses; a hint of empty text still prints
			// "()".
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() != null ? "(" + t.getHint() + ")" : "";
			if (!s.isEmpty())
				System.out.println(v.getClass().getSimpleName() + ": " + s);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
