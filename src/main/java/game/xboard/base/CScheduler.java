/*
 * One java.util.Timer runs TTask every 3 s. Each tick does the jobs whose flag is on: ping
 * keepalive, four periodic network reloads, and a short check that closes the connection. start
 * clears all flags and counters and creates the timer. The start_x and stop_x methods switch
 * single jobs on and off. The ping timings shorten for countdown games through setPingMaxTime.
 */
package game.xboard.base;

import game.xboard.COroBaduk;
import game.xboard.billing.CIABMgr;
import game.xboard.network.CNetwork;

import java.util.Timer;
import java.util.TimerTask;

public class CScheduler {
        
    private static final int T_PING           = 3000;
	private static final int T_PING_MIN       = 15000;
	private static final int T_PING_MAX       = 46000;    
	private static final int T_PING_ALIVE     = 35000;
	private static final int T_PING_ALIVE_MIN = 12000;
	private static final int T_PING_BACK_ALIVE= 260000;

	private static CScheduler _instance = null;
	public static final int TIME_ELAPSE = 3000;
	public static final int TIC_PING        = 8;
	class TTask extends TimerTask{

		@Override
        public void run(){
			CNetwork net = CNetwork.getInstance();

			// Only this block checks net for null; the blocks below call net directly.
			if(_b_ping && net != null) {
				//ping-timeover 확인				
				long elapse = System.currentTimeMillis() - _ping_elapse_time;
				// Counts from the last ping sent. With the default 35000 ms, no new ping or reset
				// for more than 35 s closes the connection. resetPingElapsedTime turns this check
				// off until the next ping.
				if (_ping_elapse_time > 0 && elapse > _ping_alive) {
					_ping_elapse_time = 0;
					net.closeByScheduler();
					return;
				}

				//ping 보내기
				{
					_ping_time += TIME_ELAPSE;
					// With the default 46000 ms, the 16th tick reaches 48000 and sends a ping.
					// When the screen is visible or a payment is running, _ping_time restarts at
					// 0. Otherwise _ping_time keeps growing, a ping goes out on every tick, and
					// the 87th tick (261000 ≥ 260000) closes the connection.
					if (_ping_time >= _ping_max) {
						// 화면이 보이거나 결제 중일 때 ping-timeover 무시.
						// 260초 후 접속 끊기
						if ((COroBaduk.__getTopAct().isVisible()) || (CIABMgr.getInstance().isPaying())) {
							_ping_time = 0;
						} else {
							if (_ping_time >= T_PING_BACK_ALIVE){
								net.closeByScheduler();
								return;
							}
						}

						net.ping();
						_ping_elapse_time = System.currentTimeMillis();
					}
				}
			}

			if(_b_update_u){
				_t_update_u ++;
				// Fires when the count passes 10, that is on the 11th tick, or about every 33 s.
				// The three blocks below follow the same rule.
				if(_t_update_u > TIC_UPDATE_U){
					_t_update_u = 0;
					net.loadUsers();
				}
			}

			if(_b_update_g){
				_t_update_g ++;
				if(_t_update_g > TIC_UPDATE_G){
					_t_update_g = 0;
					net.loadGames();
				}
			}

			if(_b_update_l){
				_t_update_l ++;
				if(_t_update_l > TIC_UPDATE_L){
					_t_update_l = 0;
					net.loadLives();
				}
			}
			
			if(_b_update_s){
				_t_update_s ++;
				if(_t_update_s > TIC_UPDATE_S){
					_t_update_s = 0;
					net.loadSlotUsers();
				}
			}			
			
			if (_b_check_net) {
				_t_check_net++;
				// The third tick, about 9 s after start_chk_net, cancels the timer and closes the
				// network.
				if (_t_check_net > TIC_CHECK_NET) {
					stop();
					net.close();
				}
			}
        }
	}

    private Timer _timer = null;
    TTask         _timerTask = null;
    long          _total = 0;
    long          _t_ping = 0;
    long          _t_update_u = 0;
    long          _t_update_g = 0;
    long          _t_update_l = 0;
    long          _t_update_s = 0;    
    long          _t_check_net = 0;

	boolean _b_ping = false;
	boolean _b_update_u = false;
	boolean _b_update_g = false;
	boolean _b_update_l = false;
	boolean _b_update_s = false;
	boolean _b_check_net = false;

	public static final int TIC_UPDATE_U    = 10;
	public static final int TIC_UPDATE_G    = 10;
	public static final int TIC_UPDATE_L    = 10;
	public static final int TIC_UPDATE_S    = 10;
	public static final int TIC_CHECK_NET   = 2;

	
	CScheduler () {	
    }

	public static CScheduler getInstance(){
		if(CScheduler._instance == null){
			CScheduler._instance = new CScheduler();
		}

		return CScheduler._instance;
	}
    
	/**
	 * If the timer already exists, only the flags and counters are reset. The running schedule
	 * goes on.
	 */
	public void start(){		
		
		_b_ping = false;
		_b_update_u = false;
		_b_update_g = false;
		_b_update_l = false;
		_b_update_s = false;
		_b_check_net = false;
		
		_t_update_u = 0;
		_t_update_g = 0;
		_t_update_l = 0;
		_t_update_s = 0;
		_t_check_net = 0;
		_ping_elapse_time = 0;
		_ping_time = 0;
		
        if (_timerTask == null) {
        	_timerTask = new TTask();
        }

        if(_timer == null){
        	_timer = new Timer();
        	_timer.schedule(_timerTask, TIME_ELAPSE, TIME_ELAPSE);
        }
    }
    
	/**
	 * Both are set to null, because a cancelled TimerTask or Timer cannot be scheduled again. The
	 * next start then builds new ones.
	 */
	public void stop(){
		
        if (_timerTask != null) {
        	_timerTask.cancel();
        	_timerTask = null;
        }

        if(_timer != null){
        	_timer.cancel();
        	_timer = null;
        }
    }
	
	public void start_p(){
		_b_ping = true;
	}
	public void stop_p(){
		_b_ping = false;
		_t_ping = 0;
	}

	public void start_u(){
		_b_update_u = true;
	}
	public void stop_u(){
		_b_update_u = false;
		_t_update_u = 0;
	}
	
	public void start_g(){
		_b_update_g = true;
	}
	public void stop_g(){
		_b_update_g = false;
		_t_update_g = 0;
	}
	
	public void start_l(){
		_b_update_l = true;
	}
	public void stop_l(){
		_b_update_l = false;
		_t_update_l = 0;
	}
	
	public void start_s(){
		_b_update_s = true;
	}
	public void stop_s(){
		_b_update_s = false;
		_t_update_s = 0;
	}
	
	public void start_chk_net() {
		_b_check_net = true;
	}
	public void stop_chk_net() {
		_b_check_net = false;
		_t_check_net = 0;
	}
	
	private int _ping_max = T_PING_MAX;
	private int _ping_alive = T_PING_ALIVE;
	private long _ping_elapse_time = 0;
	private int _ping_time = 0;
	public void resetPingElapsedTime(){
		_ping_elapse_time = 0;
	}
	public void resetPingTime(){
		_ping_time = 0;
	}
	/**
	 * For countdown games, the ping goes out on the 5th tick (15000 ms) and the timeout is 12 s.
	 * For one package name, the current limits are kept as they are.
	 */
	public void setPingMaxTime(boolean countdown){
		if (! COroBaduk.__getRootActivity().getPackageName().contains("jp.com.nihonkiin.ugen_hikari"))
		{
			if(countdown)
			{
				// 제한시간이 존재하는 대국은 ping 호출 시간 다르게 설정
				_ping_max = T_PING_MIN;
				_ping_alive = T_PING_ALIVE_MIN;
			}
			else
			{
				_ping_max = T_PING_MAX;
				_ping_alive = T_PING_ALIVE;
			}
		}
	}
}
