/*
 * An add-or-edit screen for a single chat sentence, opened by CChatWordsMgr for a result. onCreate
 * picks the mode from the launching intent: with no "word" extra it adds a new sentence, and with
 * one it edits that sentence and prefills the field. The keyboard is raised 500 ms after creation.
 * Saving writes to the database through CDBHandler. Only a successful write returns extras through
 * setResult, hides the keyboard and finishes; a failed write leaves the screen open with the text
 * still in place.
 */
package game.xboard.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import game.xboard.CBaseActivity;
import game.xboard.COroBaduk;
import game.xboard.R;
import game.xboard.base.CDBHandler;
import game.xboard.base.CUtils;
import game.xboard.control.CTitleBar;
import game.xboard.games.CDaegukBoard;
import game.xboard.games.CWatchBoard;

public class CChatNewWord extends CBaseActivity {

	public CTitleBar		_titleBar		= null;
	public EditText			_edit			= null;
	InputMethodManager _immKeyboard    = null;

	/**
	 * Set once in onCreate and read by onSave to choose between inserting and updating.
	 */
	private int		_mode		= 0;		// 0 = none, 1 = New, 2=Modify
	private String	_url		= "";

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cchatnewword);

		_immKeyboard = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);

		_titleBar = (CTitleBar) findViewById(R.id.ctitlebar);

		_titleBar.setLeftButton(CUtils.localString(R.string.MB_CANCEL, "\ucde8\uc18c"), 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HidekeyBoard();
				finish();
			}
		});

		// Any non-null value selects edit mode, and the same value is placed in the text field.
		String word = getIntent().getStringExtra("word");
		String title, save;

		if(word == null) {
			_mode = 1;
			title = CUtils.localString(R.string.TIT_ADD_CHAT, "\uc608\uc57d\uc5b4 \ucd94\uac00");
			save = CUtils.localString(R.string.BTN_SAVE, "\uc800\uc7a5");
		} else {
			_mode = 2;
			title = CUtils.localString(R.string.TIT_MODIFY_CHAT, "\uc608\uc57d\uc5b4 \uc218\uc815");
			save = CUtils.localString(R.string.BTN_MODIFY, "\uc218\uc815");
		}

		_titleBar.setTitle(title, "");
		_titleBar.setRightButton(save, 0, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onSave();
			}
		});

		_edit = (EditText)findViewById(R.id.fixedit);
		_edit.setText(word);

		// Show the keyboard once the layout has settled
		COroBaduk.__gHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				keyBoardEnable();
			}
		}, 500);
	}

	@Override
	protected void onResume() {
		super.onResume();
		COroBaduk.__setTopActivity(this, false);
	}

	public void keyBoardEnable() {

		_immKeyboard = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which is why both the
		// cancel and save paths call HidekeyBoard before finish.
		_immKeyboard.showSoftInput(_edit, InputMethodManager.SHOW_FORCED);

	}

	public void ShowkeyBoard()
	{

		_immKeyboard.showSoftInput(_edit, InputMethodManager.SHOW_FORCED);
	}

	public void HidekeyBoard()
	{

		_immKeyboard.hideSoftInputFromWindow(_edit.getWindowToken(), 0);
	}

	/**
	 * Add mode returns the new primary key as "db_id" together with the text. Edit mode echoes
	 * "item_idx" and "index" from the launching intent, so the caller can find the row and the
	 * list entry to change.
	 */
	void onSave()
	{
		String nw = _edit.getText().toString();
		Intent it = new Intent();
		if(_mode == 1) {
			int pk;

			// New sentences are stored with type 1 when __getTopActivity returns a CDaegukBoard or
			// CWatchBoard and with type 0 otherwise, the same split CChatWordsMgr uses when it
			// loads sentences.
			if( COroBaduk.__getTopActivity().getClass() == CDaegukBoard.class ) {

				pk = CDBHandler.getInstance().insertNewSentence(1, nw);}
			else if( COroBaduk.__getTopActivity().getClass() == CWatchBoard.class ) {

				pk = CDBHandler.getInstance().insertNewSentence(1, nw);	// 옵져버
			} else {

				pk = CDBHandler.getInstance().insertNewSentence(0, nw);
			}

			// A key of zero or less counts as a failed insert, so nothing is returned and the
			// screen stays open.
			if(pk > 0) {
				it.putExtra("db_id", pk);
				it.putExtra("word", nw);

				setResult(Activity.RESULT_OK, it);

				HidekeyBoard();
				finish();
			}
		} else if(_mode == 2) {
			// The value is -1 when the launching intent carried no "db_id".
			int db_id = getIntent().getIntExtra("db_id", -1);
			if(CDBHandler.getInstance().updateChatSentence(db_id, nw)) {
				Intent in = getIntent();
				it.putExtra("item_idx", in.getIntExtra("item_idx", -1));
				it.putExtra("index", in.getIntExtra("index", -1));
				it.putExtra("word", nw);

				setResult(Activity.RESULT_OK, it);

				HidekeyBoard();
				finish();
			}
		}
	}
}
