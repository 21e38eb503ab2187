/*
 * Horizontal command bar with a single-line search field, filled in with the user's own name, and
 * three buttons: search, first and next. Both constructors call initGUI, which builds every child
 * into an inner layout in this order: the field, the search button, a spacer, then first and next.
 * The bar does not act on clicks itself. Its owner sets listeners for the buttons and the field's
 * keys with the setters, and reads or changes the search text through getSearchText and
 * setSearchText.
 */
package game.xboard.mygibo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import game.xboard.R;
import game.xboard.base.CMyInfo;
import game.xboard.base.CUtils;
import game.xboard.setting.CSetting;

import java.util.HashMap;
import java.util.Map;

public class CMyGiboCmdBar  extends LinearLayout implements View.OnClickListener{
    public final float      BTN_FONT_SIZS = 12.f;
    /**
     * Button padding in dp (left 8, top 9, right 8, bottom 11), turned into pixels for the current
     * screen. Field initializers run after super(context), so getContext() is already valid here.
     */
    public final Rect       RC_BOX = new Rect(CSetting.getDiptoPx(getContext(), 8), 	CSetting.getDiptoPx(getContext(), 9), 	CSetting.getDiptoPx(getContext(), 8),	CSetting.getDiptoPx(getContext(), 11));

    Context _parent = null;

    /**
     * Left margin for each button, applied as raw pixels rather than converted from dp.
     */
    int		_passW =13;
    LinearLayout _mainLayout = null;
    EditText	_edit = null;
    Button  _searchBtn = null;
    Button	_firstBtn = null;
    Button 	_nextBtn = null;

    Map<String, Button>   _mKeyBtn = new HashMap<String, Button>();

    public CMyGiboCmdBar(Context context) { super(context); initGUI(context);}
    public CMyGiboCmdBar(Context context, AttributeSet attrs ) { super(context, attrs); initGUI(context);}

    void initGUI(Context context) {
        _parent = context;

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // With alpha 0x00 this color is fully transparent, so only the inner layout's drawable
        // shows.
        setBackgroundColor(0x0050ffff);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        _mainLayout = new LinearLayout(context);
        _mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        _mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        _mainLayout.setBackgroundColor(Color.BLACK);
        // This drawable replaces the black color set on the line before as the inner layout's
        // background.
        _mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.titlebar));
        _mainLayout.setGravity(Gravity.CENTER);
        addView(_mainLayout);

        // 검색창.
        _edit = new EditText(context);
        // Field size is 112 x 38 dp, converted to pixels.
        LayoutParams par = new LayoutParams(CSetting.getDiptoPx(getContext(), 112), CSetting.getDiptoPx(getContext(), 38));
        _edit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);

        par.topMargin = CSetting.getDiptoPx(getContext(), 3);

        _edit.setLayoutParams(par);
        // The search action puts a search key on the soft keyboard; single-line mode is needed so
        // Enter does not add a newline.
        _edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        _edit.setSingleLine(true);

        _mainLayout.addView(_edit);
        // The field starts with the user's name, so a search made with no typing looks up that
        // name.
        String hint = CMyInfo.getMyName();
        _edit.setText(hint);

        // search
        _searchBtn = new Button(getContext());
        _searchBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
        _searchBtn.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        _searchBtn.setText( CUtils.localString(R.string.H_SEARCH2, "검색"));
        LayoutParams searchLayoutBtn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        _searchBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
        _searchBtn.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
        // The field is already a child, so the count is at least 1 and each of the three buttons
        // gets the 13 px left margin (counts 1, 3 and 4).
        if (_mainLayout.getChildCount() >= 1)
            searchLayoutBtn.leftMargin = _passW;
        _searchBtn.setLayoutParams(searchLayoutBtn);
        _mainLayout.addView(_searchBtn);

        LinearLayout pas = new LinearLayout(context);
        // A 12 dp wide spacer sets the search button apart from the first/next buttons.
        pas.setLayoutParams( new LinearLayout.LayoutParams(CSetting.getDiptoPx(getContext(), 12), LayoutParams.FILL_PARENT));
        _mainLayout.addView(pas);

        // first
        _firstBtn = new Button(getContext());
        _firstBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
        _firstBtn.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        _firstBtn.setText(CUtils.localString(R.string.BTN_FIRST, "처음"));
        LayoutParams firstLayoutBtn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        _firstBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
        _firstBtn.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
        if (_mainLayout.getChildCount() >= 1)
            firstLayoutBtn.leftMargin = _passW;
        _firstBtn.setLayoutParams(firstLayoutBtn);
        _mainLayout.addView(_firstBtn);

        //next
        _nextBtn = new Button(getContext());
        _nextBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BTN_FONT_SIZS);
        _nextBtn.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
        _nextBtn.setText(CUtils.localString(R.string.BTN_NEXT, "다음"));
        LayoutParams nextLayoutBtn = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        _nextBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.sel_black_btn));
        _nextBtn.setPadding(RC_BOX.left, RC_BOX.top, RC_BOX.right, RC_BOX.bottom);
        if (_mainLayout.getChildCount() >= 1)
            nextLayoutBtn.leftMargin = _passW;
        _nextBtn.setLayoutParams(nextLayoutBtn);
        _mainLayout.addView(_nextBtn);
    }
    public String getSearchText() {
        String s;
        // Returns "" rather than null when there is no field, so callers can use the result
        // directly.
        if(_edit == null) s = "";
        else
            s = _edit.getText().toString();
        return  s;
    }
    public void setSearchText(String txt) {
        // initGUI creates every child in both constructors, so after construction these null
        // checks always pass and the setters always take effect.
        if(_edit != null)
            _edit.setText(txt);
    }
    public void setFirstBtnClickListener(View.OnClickListener cl) {
        if(_firstBtn != null)
            _firstBtn.setOnClickListener(cl);
    }
    public void setNextBtnClickListener(View.OnClickListener cl) {
        if(_nextBtn != null)
            _nextBtn.setOnClickListener(cl);
    }
    public void setSearchBtnClickListener(View.OnClickListener cl) {
        if(_searchBtn != null)
            _searchBtn.setOnClickListener(cl);
    }
    /**
     * Lets the owner act on key presses in the field, such as the keyboard's search or Enter key.
     */
    public void setSearchKeyListener(View.OnKeyListener kl) {
        if(_edit != null)
            _edit.setOnKeyListener(kl);
    }

    @Override
    public void onClick(View v) {

    }

    public void onLayOut() {
        // Full width and a fixed height of 90 raw pixels, replacing the fill-parent params set in
        // initGUI.
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 90));
    }

    public void hide() {
        // GONE takes the bar out of the layout, so the views around it take back its space.
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
    /**
     * Returns 0 when no context is stored; otherwise it scales by density, e.g. 10 dp at density
     * 2.0 gives 20 px, and the int cast drops any fraction.
     */
    int getDiptoPx(int dip)
    {
        int tmpDip = dip;

        if(_parent == null)
            return 0;

        Resources r = _parent.getResources();
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                tmpDip,
                r.getDisplayMetrics()
        );
    }
}
