/*
 * Shows a single spinner progress dialog through one shared instance, with a flag that start sets
 * and stop clears and that isProgress reports. start always calls stop first, so a second start
 * dismisses the old dialog and cancels the old 30-second countdown timer before building new ones.
 */
package game.xboard.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.CountDownTimer;

public class CAcIndicator
{
    static  CAcIndicator    _inst = null ;

    ProgressDialog      _pd = null ;
    CountDownTimer      _ctimer = null ;
    boolean             _istLoading = false ;

    /**
     * Created on the first call and then kept in the static field for the rest of the process.
     */
    public  static  CAcIndicator    getInstance()
    {
        if ( _inst == null )
           _inst =  new CAcIndicator() ;
        return _inst ;
    }

    public  void          start( Activity av , String msg )
    {
        stop() ;

        _pd = new ProgressDialog(av) ;
        _pd.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        _pd.setMessage( msg );
        _pd.show();


        _ctimer = new CountDownTimer(30000,30000)
                {
                    @Override
                    public void onTick(long millisUntilFinished) {}
                    @Override
                    public void onFinish()
                    {
                    }
                }.start();


        _istLoading = true ;

    }

    public  void          stop()
    {
        _istLoading = false ;
        if ( _pd !=   null )
        {
            _pd.dismiss();
            _pd = null ;
        }

        if ( _ctimer != null )
        {
            _ctimer.cancel();
            _ctimer = null ;
        }
    }

    public  boolean isProgress()
    {
        return _istLoading ;
    }

}
