/*
 * Drives playback of a play list on a local media player and reports what happens to registered
 * listeners. Each public control call posts a task to mPool, a handler on a private worker looper,
 * so changes to the list, the position and the state happen one at a time on that thread. Player
 * callbacks are turned into mPool messages as well. Listener callbacks are posted to mHandler,
 * which runs them on the thread that built the player. A prepare turns the key action on and arms
 * a 15-second CHECKPREPARE timeout, which the player's later TRANSITIONING or PLAYING reports turn
 * off again. Repeat mode and position are stored in SharedPreferences, and network list fetches
 * return their results through tasks posted to mPool.
 */
package com.daldatec.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.daldatec.netcontrol.model.Channel;
import com.daldatec.netcontrol.model.ListTag;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.MusicList;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.netcontrol.net.MusicManager;
import com.daldatec.netcontrol.net.NetWorkAsyncTask;
import com.daldatec.player.impl.LocalMediaPlayer;
import com.daldatec.player.model.LISTSOURCE;
import com.daldatec.player.model.PlayItem;
import com.daldatec.player.model.PlayList;
import com.daldatec.player.model.PlayMode;
import com.daldatec.player.model.net.NetMediaDetail;
import com.daldatec.player.model.net.NetDaldatecSource;
import com.daldatec.player.tool.PlayerConvertUtil;
import com.daldatec.util.LogUtil;
import com.daldatec.util.WorkerLooper;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PhonePlayer {
	/**
	 * Milliseconds between goToPause marking the state PAUSE and GOTOPAUSETASK actually pausing
	 * the media player; a goToPlay within this window cancels the pending pause.
	 */
	public static final int PAUSEDELAYTIME = 50;
	
	/**
	 * Message codes handled by ThreadHandler; VOLUMECHANGE, PLAYCHANGED, METACHANGED and
	 * SEEKRESULT are also passed to listeners as the what argument of onPlayStateChange.
	 */
	protected static final int BaseHandlerWhatValue = 0;
	public static final int VOLUMECHANGE = BaseHandlerWhatValue + 1;		//音量变化
	public static final int PLAYCHANGED = BaseHandlerWhatValue + 2;		//播放状态变化
	public static final int METACHANGED = BaseHandlerWhatValue + 3;		//Meta数据（例如：封面等）变化
	public static final int SEEKRESULT = BaseHandlerWhatValue + 4;		//Seek的结果
	protected static final int TRACK_ENDED = BaseHandlerWhatValue + 5;
	protected static final int SERVER_DIED = BaseHandlerWhatValue + 6;	//服务器死掉消息
	protected static final int CHECKPREPARE = BaseHandlerWhatValue + 7;	//防止准备时间过长检查消息
	protected static final int DEVICEPLAYSTATE = BaseHandlerWhatValue + 8;	//其他设备播放状态变化
	protected static final int GOTOPAUSETASK = BaseHandlerWhatValue + 9;	//延时暂停任务
	
	/**
	 * Error codes start from their own base; an ERROR message must carry an ErrorType in msg.obj,
	 * because ThreadHandler casts it.
	 */
	protected static final int BaseErrorHandlerWhatValue = 10;
	protected static final int ERROR = BaseErrorHandlerWhatValue + 1;	//MediaPlayer执行出错
	
	protected static final String LOGTAG = "RemoteMediaPlayer";
	protected static final int DURAOFFSETTIME = 2*1000;
	

	/**
	 * Replaced by a fresh LocalMediaPlayer when the server-died error arrives, so callers must not
	 * keep their own reference to it.
	 */
	protected IMediaPlayer mMediaPlayer = null;

	/**
	 * Both listener lists are walked by the notify methods on mHandler's thread; registering the
	 * same listener twice has no effect.
	 */
	private List<OnChangeListener> mOnChangeListeners = new ArrayList<OnChangeListener>();
	private List<OnButtonEnabled> mButtonListeners = new ArrayList<OnButtonEnabled>();
	
	
	protected PlayList mPlayList = null;				//当前播放列表
	/**
	 * Mirrors the item count of mPlayList and is set by setCurPlayList; -1 until a list has been
	 * set, 0 for a null list.
	 */
	protected int  mListLength = -1;						//当前列表的长度
	protected int mPlayPos = 0;							//当前播放指针
	protected PlayMode mRepeatMode = PlayMode.REPEAT_ALL;	//播放模式
	protected Context mContext = null;					//Context对象
	protected String mFileToPlay = null;				//正在播放的歌曲路径
	protected PlayState mCurPlayState;			//当前播放状态
	/**
	 * PLAY_ACTION from enableKeyAction until a TRANSITIONING or PLAYING report, an error or the
	 * prepare timeout resets it to IDLE_ACTION.
	 */
	protected int mCurKeyAction;						//当前允许的操作
	/**
	 * Handler bound to mWorkerThread's looper; every Task runnable and player message runs here,
	 * one after another.
	 */
	protected Handler mPool = null;						//本地线程池句柄
	private Shuffler mRand = new Shuffler();			//随机播放时的随机获取playlist
	
	/**
	 * Created as a fair lock, so threads waiting for it are served roughly in arrival order.
	 */
	protected ReentrantReadWriteLock mListLock = null;
	protected Lock mListReadLock = null;
	protected Lock mListWriteLock = null;
	/**
	 * Kept so that a fetch still running can be cancelled before a new one starts.
	 */
	private NetWorkAsyncTask mAlbumTask;
	private NetWorkAsyncTask mMusicListTask;
	
	protected WorkerLooper mWorkerThread = null;
	/**
	 * Created with the looper of the constructing thread; all listener callbacks are posted
	 * through it.
	 */
	private Handler mHandler = new Handler();//主线程Handler
    /**
     * Set only when muting actually paused playback, so that unmuting resumes only what muting
     * stopped.
     */
    private boolean mPausedByMute = false;
    private boolean mIsMute = false;
    
	public PhonePlayer(Context c) {
		mContext = c;
		initData();
		initLock();
	}
	
	/**
	 * The worker looper must exist before ThreadHandler is built on it. loadRepeatMode reads the
	 * saved mode through PlayMode.valueOf, which throws IllegalArgumentException if the stored
	 * string names no constant.
	 */
	private void initData(){
		mMediaPlayer = new LocalMediaPlayer(mContext);
		mWorkerThread = new WorkerLooper("PlayerThread");
		mPool = new ThreadHandler(mWorkerThread.getLooper());
		mMediaPlayer.setOnMediaChangeListener(new LocalMediaChangeListener());
		mCurPlayState = PlayState.IDLE;
		mCurKeyAction = KEYACTION.IDLE_ACTION;
		mRepeatMode = loadRepeatMode();
	}
	
	private void initLock(){
		mListLock = new ReentrantReadWriteLock(true);
		mListReadLock = mListLock.readLock();
		mListWriteLock = mListLock.writeLock();
	}
	
	/**
	 * Pending messages and tasks are dropped and the looper quits, so tasks posted after this
	 * never run. The position is saved last.
	 */
	public void release(){
		mPool.removeCallbacksAndMessages(null);
		mMediaPlayer.release();
		mWorkerThread.quit();
		savePostion();
	}
	
	private void goToInternet(){
		// Notifies only on the transition into INTERNET, so repeated calls do not repeat
		// PLAYCHANGED.
		if (mCurPlayState != PlayState.INTERNET){
			mCurPlayState = PlayState.INTERNET;
			notifyChange(PLAYCHANGED,mCurPlayState.ordinal());
		}
	}
	
	protected void savePostion(){
		// commit writes synchronously on the calling thread, usually the worker thread.
		SharedPreferences sp = this.mContext.getSharedPreferences(PhonePlayer.class.getSimpleName(), 
				Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putInt("pos", mPlayPos);
		ed.commit();
	}
	
	private void saveRepeatMode(){
		SharedPreferences sp = this.mContext.getSharedPreferences(PhonePlayer.class.getSimpleName(), 
				Context.MODE_PRIVATE);
		Editor ed = sp.edit();
		ed.putString("repeatmode", mRepeatMode.toString());
		ed.commit();
	}
	
	private PlayMode loadRepeatMode(){
		SharedPreferences sp = this.mContext.getSharedPreferences(PhonePlayer.class.getSimpleName(), 
				Context.MODE_PRIVATE);
		String mode =  sp.getString("repeatmode", PlayMode.REPEAT_ALL.toString());
		return  PlayMode.valueOf(mode);
	}
	
	/**
	 * Stored values at or below zero come back as 0; values past the list end are not checked
	 * here.
	 */
	private int loadPosition(){
		SharedPreferences sp = this.mContext.getSharedPreferences(PhonePlayer.class.getSimpleName(), 
				Context.MODE_PRIVATE);
		int pos = sp.getInt("pos", 0);
		//非法值
		if (pos <= 0){
			pos = 0;
		}
		return pos;
	}
	
	protected void goToPrepare(boolean isForce){
		// Arms the 15-second prepare check and disables buttons before any work, so a hung prepare
		// still ends in PrepareCheck.
		enableKeyAction();
		// Drops a queued state report from the previous track so it cannot be applied to the track
		// being opened.
		mPool.removeMessages(DEVICEPLAYSTATE);
		ErrorType errType = ErrorType.SUCCESS;
		boolean isStop = (mCurPlayState == PlayState.IDLE || mCurPlayState == PlayState.STOP
				|| mCurPlayState == PlayState.ERROR);
		LogUtil.e(".............PlayDevice..goToPrepare.......");
		notifyChange(METACHANGED,-1);
		goToInternet();
		// Example: from STOP with isForce false the player is not stopped again; TRACK_ENDED in
		// REPEAT_ONE passes true, so the finished track is stopped and reopened.
		if (!isForce && isStop){//已经是停止状态,不需要再Stop，省去浪费带宽的时间
			errType = openCurrent(false);
		} else {
			errType = openCurrent(true);
		}
		if(errType!=ErrorType.SUCCESS){
			goToError(errType,"Get Url Error");
			return;
		}
	}
	
	/**
	 * notifyButtonEnabled(false) disables the buttons while a prepare runs; CHECKPREPARE fires
	 * after 15000 ms unless disableKeyAction removes it first.
	 */
	protected void enableKeyAction(){
		mCurKeyAction = KEYACTION.PLAY_ACTION;
		notifyButtonEnabled(false);
		mPool.removeMessages(CHECKPREPARE);
		mPool.sendEmptyMessageDelayed(CHECKPREPARE, 15*1000);
	}
	
	protected void disableKeyAction() {
		// Returns early when already idle, so repeated PLAYING reports do not re-enable the
		// buttons each time.
		if (mCurKeyAction == KEYACTION.IDLE_ACTION) {
			return;
		}
		LogUtil.i(LOGTAG, "disableKeyAction");
		mCurKeyAction = KEYACTION.IDLE_ACTION;
		notifyButtonEnabled(true);
		mPool.removeMessages(CHECKPREPARE);
	}
	
	/**
	 * If a delayed pause is still queued and the state is PLAYING, the player was never paused, so
	 * start is skipped and removing the queued pause is enough. Example: pause then play within 50
	 * ms leaves the player running without a pause/start pair.
	 */
	protected void goToPlay(){
		if (mCurPlayState == PlayState.PAUSE){
			mCurPlayState = PlayState.PLAYING;
			notifyChange(PLAYCHANGED,mCurPlayState.ordinal());
		}
		if (!hasPauseTask() || mCurPlayState != PlayState.PLAYING){
			LogUtil.i(LOGTAG, "goToPlaying Call MediaPlayer.Start");
			mMediaPlayer.start();
		}
 
		//去掉停止任务调用,因为有可能在调用了停止任务后又立即调用了播放,而此时MediaPlayer还没有进行准备
		mPool.removeMessages(GOTOPAUSETASK);
	}
	
	protected void goToPause(){
		// Playing or transitioning media is paused after a delay; while only preparing or waiting
		// for the network, nothing is playing yet, so it is force-stopped instead.
		if(mCurPlayState == PlayState.PLAYING || mCurPlayState == PlayState.TRANSITIONING) {
			LogUtil.i(LOGTAG, "Phone Goto Pause");
			mCurPlayState = PlayState.PAUSE;
			notifyChange(PLAYCHANGED, mCurPlayState.ordinal());
			
			//启动延时暂停
			mPool.removeMessages(GOTOPAUSETASK);
			Message msg = new Message();
			msg.what = GOTOPAUSETASK;
			mPool.sendMessageDelayed(msg, PAUSEDELAYTIME);
		}else if (mCurPlayState == PlayState.PREPARED || 
				mCurPlayState == PlayState.INTERNET){
			goToStop(true,true);
		}
	}
	
	private boolean hasPauseTask(){
		if (mPool.hasMessages(GOTOPAUSETASK)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks the state again because a play call between scheduling and running may have switched
	 * it back to PLAYING. The argument is not read.
	 */
	private void executePauseTask(int temp){
		LogUtil.i(LOGTAG, "ExecutePauseTask PlayState:"+mCurPlayState);
		if (mCurPlayState == PlayState.PAUSE || mCurPlayState == PlayState.STOP) {
			mMediaPlayer.pause();
		}
	}
	
	protected void goToStop(boolean isnotify,boolean isforce){
		// Does nothing when already STOP, so a second call does not stop the player again. isforce
		// is passed straight to the player's stop.
		if (mCurPlayState != PlayState.STOP){
			mCurPlayState = PlayState.STOP;
			mMediaPlayer.stop(isforce);
			if (isnotify) {
				notifyChange(PLAYCHANGED,mCurPlayState.ordinal());
			}
		}
	}
	
	/**
	 * Listeners receive onError before the ERROR state change, and the key action is released last
	 * so the buttons come back.
	 */
	protected void goToError(ErrorType errType,String msg){
		mCurPlayState = PlayState.ERROR;
		notifyError(errType,msg);
		notifyChange(PLAYCHANGED,mCurPlayState.ordinal());
		disableKeyAction();
	}
	
	/**
	 * Each play overload only posts a PlayTask and returns at once; the work happens later on the
	 * worker thread in posting order.
	 */
	public void play(){
		mPool.post(new PlayTask());
	}
	
	public void play(int pos){
		mPool.post(new PlayTask(pos));
	}
	
	public void play(PlayItem item){
		mPool.post(new PlayTask(item));
	}
	
	public void play(PlayList list){
		mPool.post(new PlayTask(list));
	}
	
	public void play(PlayList list,PlayItem item){
		mPool.post(new PlayTask(list,item));
	}
	
	public void play(PlayList list,int pos ){
		mPool.post(new PlayTask(list,pos));
	}
	
	public void play(PlayList list,PlayMode mode ){
		mPool.post(new PlayTask(list,mode));
	}
	
	public void play(PlayList list,int pos,PlayMode mode ){
		mPool.post(new PlayTask(list,pos,mode));
	}
	
	public void prev(){
		mPool.post(new PrevTask());
	}
	
	public void next(){
		mPool.post(new NextTask());
	}
	
	public void pause(){
		mPool.post(new PauseTask());
	}
	
	public void stop(){
		mPool.post(new StopTask());
	}
	
	public void autoPlayOrPause(){
		mPool.post(new AutoTask());
	}
	
	public void removeItem(PlayItem item){
		mPool.post(new RemovePlayItemTask(item));
	}
	
	
	/************操作下层本地播放器***************/
	
	public long duration(){
		return mMediaPlayer.duration();
	}
	
	public int getVolume() {
		return (int) mMediaPlayer.getVolume();
	}

	public void setVolume(int volume) {
		mMediaPlayer.setVolume(volume);
	}
	
	public void volumeDirection(int direction) {
		mMediaPlayer.volumeDirection(direction);
	}
	
	public long position() {
		return mMediaPlayer.position();
	}
	
	public void seek(long whereto) {
		mMediaPlayer.seek(whereto);
	}
	
	/**
	 * Takes the write lock because it may rewrite mPlayPos: a position past the length, or at or
	 * below 0, is reset to 0. Example: length 5 and position 7 gives the first item. It returns
	 * null for an empty list or when the list holds fewer items than mListLength.
	 */
	public PlayItem getCurrentItem(){
		if (mContext == null){
			return null;
		}
		if (mListLength <= 0){
			return null;
		}
		
		lock(mListWriteLock);
		if (mListLength - 1 < mPlayPos || mPlayPos <= 0){
			mPlayPos = 0;
		}
		if (mPlayPos > mPlayList.getPlayItems().size() - 1){
			unlock(mListWriteLock);
			return null;
		}
		PlayItem  item = mPlayList.getPlayItems().get(mPlayPos);
		unlock(mListWriteLock);
		return item;
	}
	
	public PlayList getCurPlayList(){
		return mPlayList;
	}
	
	/**
	 * Muting while active posts a pause and records it; unmuting posts play only if muting caused
	 * that pause. innerPlay also refuses to start while muted.
	 */
	public void setMute(boolean mute) {
		if(mIsMute != mute) {
			mIsMute = mute;
		}
		if(mIsMute) {
			if(isPlaying()) {
				mPausedByMute = true;
				pause();
			}
		} else {
			if(!isPlaying() && mPausedByMute) {
				play();
			}
			mPausedByMute = false;
		}
	}
	
	protected void setPlayList(PlayList playList){
		// The current song is kept when the new list has the same id and source and a non-zero
		// type, and the old position is valid. It is then found in the new list by equals.
		boolean selectPos = true;
		if (mPlayList != null && playList != null
                && mPlayList.getListId() == playList.getListId()
                && mPlayList.getListSource() == playList.getListSource()
                && mPlayList.getListType() != 0// 类型为自定义类型时，为个人歌单，需要获取新播放列表后更新界面
                && mPlayList.getPlayItems().size() > mPlayPos){
            int pos = playList.getPlayItems().indexOf(mPlayList.getPlayItems().get(mPlayPos));
            if (pos != -1) {
                mPlayPos = pos;
                selectPos = false;
            }
        }
        // Runs before choosing a position because nextPos reads mListLength and the shuffler,
        // which this call resets for the new list.
        setCurPlayList(playList);
		if (selectPos){
			//如果为非顺序播放模式，则有随机跳片的情况，此时即使歌曲不同，也不需要每次都从第一首开始播放
            if (mRepeatMode == PlayMode.SHUFFLE || mRepeatMode == PlayMode.RANDOM) {
                nextPos(true);
            } else {
                mPlayPos = 0;
            }
		}
	}
	
	/**
	 * Updates the list, its length and the shuffler's range together under the write lock; a null
	 * list gives length 0.
	 */
	protected void setCurPlayList(PlayList list){
		lock(mListWriteLock);
		mPlayList = list;
		if (list != null){
			mListLength = list.getPlayItems().size();
			mRand.setNewMaxValue(mListLength);
		} else {
			mListLength = 0;
		}
		unlock(mListWriteLock);
	}
	
	/**
	 * Waits up to the timeout; the caller continues whether or not the lock was taken, and an
	 * interrupt is only printed.
	 */
	protected void lock(Lock lock, int timeoutMilliseconds) {
        try {
            if (lock.tryLock(timeoutMilliseconds, TimeUnit.MILLISECONDS)) {
                LogUtil.i("Acquired router lock: " + lock.getClass().getSimpleName());
            }
        } catch (InterruptedException ex) {
        	ex.printStackTrace();
        }
    }
	
	protected void lock(Lock lock) {
        lock(lock, getLockTimeoutMillis());
    }
	
	protected void unlock(Lock lock) {
		try {
			lock.unlock();
		} catch (Exception e) {
			//吞，一般是未加锁就解锁
		}
    }
	
	/**
	 * Default timeout of 6000 ms; subclasses can override it because it is protected.
	 */
	protected int getLockTimeoutMillis() {
        return 6000;
    }
	
	public void updatePlayList(PlayList list){
		mPool.post(new UpdatePlayList(list,false));
	}
	
	public void updatePlayList(PlayList list,boolean forcePrepare){
		mPool.post(new UpdatePlayList(list,forcePrepare));
	}
	
	protected void setPlayPos(int pos){
		mPlayPos = pos;
	}
	
	/**
	 * Acts only while playing, prepared, transitioning or paused. It stops without a PLAYCHANGED
	 * notice when the lists differ by equals, when the current item is null or missing from the
	 * new list, or when the position is past the end.
	 */
	protected void isNeedToStop(PlayList playList) {
		if (mCurPlayState == PlayState.PLAYING 
				|| mCurPlayState == PlayState.PREPARED
				|| mCurPlayState == PlayState.TRANSITIONING 
				|| mCurPlayState == PlayState.PAUSE) {
			boolean isGotoStop = false;
			if (!playList.equals(mPlayList)) {
				isGotoStop = true;
			} else {
				if (mPlayPos < mPlayList.getPlayItems().size()) {
					PlayItem item = mPlayList.getPlayItems().get(mPlayPos);
					if (item == null) {
						isGotoStop = true;
					} else {
						int pos = playList.getPlayItems().indexOf(item);
						if (pos < 0) {
							isGotoStop = true;
						}
					}
				} else {
					isGotoStop = true;
				}
			}
			if (isGotoStop) {
				stopForList(playList);
			}
		}
	}
	
	/**
	 * The list argument is not read; it force-stops without notifying.
	 */
	private void stopForList(PlayList list){
		gotoStopNotNotify(true);
	}
	
	private void gotoStopNotNotify(boolean isForce) {
		goToStop(false, isForce);
	}
	
	//当播放指针发生变化时调用
	protected void isNeedToStop(int pos) {

		if ((mCurPlayState == PlayState.PLAYING || mCurPlayState == PlayState.PREPARED
				|| mCurPlayState == PlayState.TRANSITIONING || mCurPlayState == PlayState.PAUSE)) {
			if (pos != mPlayPos) {
				stopForList(mPlayList);
			}
		}
	}
	
	public int getPlayPos(){
		return mPlayPos;
	}

	public PlayState getPlayState(){
		return mCurPlayState;
	}
	
	public String getPath(){
		return mFileToPlay;
	}
	
	public int getListLength(){
		return mListLength;
	}
	
	protected IMediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}
	
	/**
	 * PAUSE, STOP, IDLE and ERROR count as not playing; preparing and waiting for the network
	 * count as playing.
	 */
	public boolean isPlaying(){
		if (mCurPlayState == PlayState.PREPARED
				|| mCurPlayState == PlayState.INTERNET
				|| mCurPlayState == PlayState.TRANSITIONING
				|| mCurPlayState == PlayState.PLAYING){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Synchronized because it may be called from any thread; the mode is persisted only when it
	 * actually changes.
	 */
	public void setRepeatMode(PlayMode repeatmode){
		synchronized (this) {
			if (mRepeatMode != repeatmode){
				mRepeatMode = repeatmode;
				saveRepeatMode();
			}
		}
	}
	
	public PlayMode getRepeatMode(){
		synchronized (this) {
			return mRepeatMode;
		}
	}
	
	/**
	 * 网络获取列表成功后更新当前播放列表,若正在等待网络则开始播放
	 * @param list
	 */
	protected void updateListFromInternet(Channel list){
		// Ignores empty channels and channels whose first item has a non-positive id or an empty
		// name, and applies only to the list currently loaded.
		if (list == null || list.getItems().size() <= 0){
			return;
		}
		Music music = list.getItems().get(0);
		if (music == null || music.mId <= 0 || TextUtils.isEmpty(music.mName)){
			return;
		}
		if (mPlayList != null && mPlayList.getListId() == list.mListId){
			PlayList playlist = PlayerConvertUtil.convertFromMusicList(list);
			// Example: the current item at position 2 has mSongId 40, and the new list holds song
			// 40 at index 5, so the position becomes 5. If the song is missing, the old index is
			// kept.
			if (mPlayPos < mPlayList.getPlayItems().size() && mPlayPos >= 0){//借用原有播放项,按SongID到新表中定位
				PlayItem oldItem = mPlayList.getPlayItems().get(mPlayPos);
				if (oldItem != null && playlist.getPlayItems() != null
						&& playlist.getPlayItems().size() > 0){
					for (int i = 0; i < playlist.getPlayItems().size(); i++) {
						PlayItem newItem = playlist.getPlayItems().get(i);
						if (newItem.mSongId == oldItem.mSongId){
							mPlayPos = i;
							break;
						}
					}
				}
			} else {
				mPlayPos = 0;//非法播放指针
			}
			setCurPlayList(playlist);
			notifyListUpdate();
			notifyChange(METACHANGED,-1);
			// If a PlayTask was waiting for this fetch, playback starts now.
			if (mCurPlayState == PlayState.INTERNET){
				innerPlay();
			}
		}
	}
	
	/**
	 * Updates the current list's metadata in place when the ids match, then swaps in the converted
	 * items and resets the length and the shuffler.
	 */
	private void updateListFromInternet(MusicList items){
		if (items == null || items.getItems().size() <= 0){
			return;
		}
		if (mPlayList != null && mPlayList.getListId() == items.mId){
			mPlayList.setImageUrl(items.mImage);
			if(items.mListTags != null && items.mListTags.size() > 0) {
				mPlayList.setListTag(items.mListTags.get(0).mListTagId);
			}
			mPlayList.setName(items.mName);
			mPlayList.setNumber(items.mCount);
			
			List<PlayItem> playItemList = new ArrayList<PlayItem>();
	           for(Music music : items.mItems) {
	        	   playItemList.add(PlayerConvertUtil.convertFromMusic(music));
	           }
	        // The current item is found in the new items by equals. If the position is already
	        // past the old list, next() only posts a NextTask, which runs after this update with
	        // the new list in place.
	        if (mPlayList.getPlayItems().size()>mPlayPos){
	        	PlayItem item = mPlayList.getPlayItems().get(mPlayPos);
	        	int index = playItemList.indexOf(item);
	        	if (index>=0){
	        		mPlayPos = index;
	        	}
	        } else {
	        	next();
	        }
	        mPlayList.setPlayItems(playItemList);
	        mListLength = playItemList.size();
	    	mRand.setNewMaxValue(mListLength);
			
			notifyListUpdate();
			notifyChange(METACHANGED,-1);
			if (mCurPlayState == PlayState.INTERNET){
				innerPlay();
			}
		}
	}
	
	/**
	 * Hook run first by UpdatePlayList; empty here and protected, so subclasses can override it.
	 */
	protected void doPlayListUpdate(){
		
	}
	
	/**
	 * Needs mPlayList to be set. The callback does not touch player state directly: a good result
	 * is posted to mPool, and a failure only releases the key action, leaving the state at
	 * INTERNET.
	 */
	protected void getAlbumByItem() {
		if (mAlbumTask != null && 
				mAlbumTask.getStatus() == AsyncTask.Status.RUNNING) {
			mAlbumTask.cancel();
		}
		mAlbumTask = DataManagerEngine.getInstance(mContext).getMusicManager().getAlbumAsync(mPlayList.getListId(), 
				0, new MusicManager.ChannelListener() {
			@Override
			public void onGetChannel(Channel channel) {
				if (channel != null && channel.getErrorCode() == 0 && channel.mItems != null) {
					mPool.post(new GetMusicResultUpdate(channel));
				} else {
					disableKeyAction();
				}
			}});
	}
	
	/**
	 * A null result, or one with an error code or no items, is dropped without notifying anyone.
	 */
	protected void getMusicList() {
		if (mMusicListTask != null && 
				mMusicListTask.getStatus() == AsyncTask.Status.RUNNING) {
			mMusicListTask.cancel();
		}
		mMusicListTask = DataManagerEngine.getInstance(mContext).getMusicManager().
				getMusicListAsync(mPlayList.getListId(), mPlayList.getListType(), mPlayList.getListSource(), 
						0, new MusicManager.MusicListener() {

					@Override
					public void onGetMusicList(MusicList musicList) {
						if (musicList == null) {
							return;
						}
						if (musicList.getErrorCode() == 0 && musicList.mItems != null) {
							mPool.post(new GetMusicListResultUpdate(musicList));
						}
					}

					@Override
					public void onGetMusic(Music music) {
						
					}
				});
	}
	
	/**
	 * A position at or past the length posts a NextTask to wrap it first. An empty or missing list
	 * stops active playback and reports NOTMEDIA.
	 */
	protected void innerPlay(){
		if (mIsMute) {
			return;
		}
		if (mPlayList != null && mListLength != 0 ) {
			if (mPlayPos >= mListLength) {
				next();
				return;
			}
			if (mCurPlayState == PlayState.PAUSE){
				goToPlay();
			} else {
				goToPrepare(false);
			}
			
		} else {
			if (isPlaying()){
				goToStop(true,true);
			}
			notifyError(ErrorType.NOTMEDIA,"No Media");
		}
	}
	
	protected void innerPrev(){
		prev(true);
	}
	
	protected void innerNext(){
		next(true);
	}
	
	protected void innerPause(){
		goToPause();
	}
	
	/**
	 * True only when a list exists and the position is inside both mListLength and the real item
	 * count.
	 */
	protected boolean hasCurPlayItem(){
		if (mPlayList == null || mListLength <= 0 || mPlayPos >= mListLength 
				|| mPlayList.getPlayItems().size() <= mPlayPos) {
			return false;
		}
		return true;
	}
	
	/**
	 * A false result from nextPos means an empty list or the end of the list in NORMAL mode, where
	 * nextPos has already stopped playback; both end in a NOTMEDIA error.
	 */
	protected void next(boolean force){
		if (nextPos(force)) {
			goToPrepare(false);
		} else {
			goToError(ErrorType.NOTMEDIA, "");
		}
	}
	
	protected void prev(boolean force){
		if (prevPos(force)){
			goToPrepare(false);
		} else {
			goToError(ErrorType.NOTMEDIA, "");
		}
	}
	
	/**
	 * force marks a user skip rather than the end of a track. Example with length 3 and position
	 * 2: NORMAL and forced gives 0; NORMAL and not forced stops and returns false; REPEAT_ALL
	 * gives 0; REPEAT_ONE not forced keeps 2, so the same track replays; RANDOM and SHUFFLE take
	 * the shuffler's next value.
	 */
	protected boolean nextPos(boolean force) {
		if (mListLength <= 0)  {
			LogUtil.i(LOGTAG, "No play queue");
			return false;
		}
		switch (mRepeatMode) {
		case NORMAL:
			if (force){//跳片导致的切歌
				if (mPlayPos >= mListLength - 1) {
					mPlayPos = 0;
				} else {
					mPlayPos ++;
				}
			} else {
				if (mPlayPos >= mListLength - 1) {
					//到末尾不跳
					goToStop(true,true);//保证Return前的状态正确
					return false;		
				} else {
				mPlayPos ++;
				}
			}
			break;
		case REPEAT_ALL:
			if (mPlayPos >= mListLength - 1) {
				mPlayPos = 0;
			} else {
				mPlayPos ++;
			}
			break;
		case RANDOM:
		case SHUFFLE:
			mPlayPos = mRand.nextInt();
			break;
		case REPEAT_ONE:
			if (force) {//用户执行的下一首,恒生效
				if (mPlayPos >= mListLength - 1) {
					mPlayPos = 0;
				}else {
					mPlayPos ++;
				}
			}
			break;
		default:
			break;
		}
		savePostion();
		return true;
	}
	
	/**
	 * Ignores the repeat mode and force and wraps from the first item to the last. Example:
	 * position 0 with length 4 becomes 3.
	 */
	protected boolean prevPos(boolean force) {
		if (mListLength <= 0)  {
			LogUtil.i(LOGTAG, "No play queue");
			return false;
		}
		LogUtil.i(LOGTAG, "Previous: Before Pos:" + mPlayPos);
		if (mPlayPos > 0) {
			mPlayPos--;
		} else {
			mPlayPos = mListLength - 1;
		}
		savePostion();
		LogUtil.i(LOGTAG, "Previous: Now Pos:" + mPlayPos);
		return true;
	}
	
	/**
	 * Checks run in order. A position past the items gives GETURLERROR, an item not marked to play
	 * gives FILENOTEXIST, a null URL gives NETWORKERROR, an empty URL gives GETURLERROR, and a
	 * rejected data source gives SETURLERROR.
	 */
	protected ErrorType openCurrent(boolean isStop) {
		if (isStop) {
			LogUtil.i(LOGTAG, "mediaplayer stop");
			mMediaPlayer.stop(true); // 先停止，才不至于混淆
		}
		if (mPlayPos >= mPlayList.getPlayItems().size()) {
			return ErrorType.GETURLERROR;
		}
		PlayItem item = mPlayList.getPlayItems().get(mPlayPos);
		LogUtil.i(LOGTAG, "OpenPos:"+mPlayPos + " Open item:" + item.mSongName);
		if (!item.isToPlay()) {
			return ErrorType.FILENOTEXIST;
		}
		mFileToPlay = null;
		mFileToPlay = getPlayUrl(item);
		if (mFileToPlay == null) {
			return ErrorType.NETWORKERROR;
		}
		if (TextUtils.isEmpty(mFileToPlay)){
			return ErrorType.GETURLERROR;
		}
		// The resolved path is stored on the item before openUrl, which reads mPlayPath.
		item.mPlayPath = mFileToPlay;
		boolean success = openUrl(item);
		if (!success) {
			return ErrorType.SETURLERROR;
		}
		return ErrorType.SUCCESS;
	}
	
	/**
	 * Local items, and items with a file path, use mFilePath. Others use mHttpPath or a detail
	 * lookup: status 0 gives the link, status 2 or above gives an empty string, and any other
	 * status or no detail gives null. These three outcomes become separate errors in openCurrent.
	 */
	protected String getPlayUrl(PlayItem item) {
		if (mListLength <= 0) {
			return null;
		}
		String path = null;
		if (item.mSource != LISTSOURCE.LOCAL
				&& (item.mFilePath == null || "".equals(item.mFilePath))) {
			if (item.mHttpPath!=null && !"".equals(item.mHttpPath)){
				path = item.mHttpPath;
			} else {
				NetMediaDetail detail = NetDaldatecSource.getMediaDetail(
						mContext, item);
				if (detail != null) {
					if (detail.mMusicStatus == 0) {
						path = detail.mPlayLinkUrl;
					} else if (detail.mMusicStatus >= 2) {
						path = "";// 文件有问题
					}
				}
			}

		} else {
			path = item.mFilePath;
		}
		return path;
	}
	
	/**
	 * Works out the next sequential position, wrapping to 0, and asks getPlayUrl for a non-local
	 * item's path, discarding the result. Positions at or past the second-to-last index are
	 * skipped.
	 */
	class GetNextMediaDetail implements Runnable{

		@Override
		public void run() {
			int pos = mPlayPos;
			if (pos >= mListLength - 1) {
				pos = 0;
			} else {
				pos ++;
			}
			if (pos >= mPlayList.getPlayItems().size() - 1){
				return;
			}
			PlayItem item = mPlayList.getPlayItems().get(pos);
			if (item!= null && item.mSource != LISTSOURCE.LOCAL){
				getPlayUrl(item);
			}
			
		}
		
	}
	
	/**
	 * Returns the player's result for the item's resolved path; openCurrent turns false into
	 * SETURLERROR.
	 */
	protected boolean openUrl(PlayItem item) {
		return mMediaPlayer.setDataSource(item.mPlayPath);
	}
	
	/**
	 * The notify methods post to mHandler, so listeners run on that thread in the order the events
	 * were posted, with the values captured at post time.
	 */
	protected void notifyListUpdate(){
		mHandler.post(new Runnable() {
			public void run() {
				for (OnChangeListener listener : mOnChangeListeners) {
					listener.onPlayListUpdate();
				}
			}
		});
	}
	
	protected void notifyChange(final int what,final int state){
		mHandler.post(new Runnable() {
			public void run() {
				for (OnChangeListener listener : mOnChangeListeners) {
					listener.onPlayStateChange(what,state);
				}
			}
		});
	}
	
	protected void notifyError(final ErrorType type,final String msg){
		mHandler.post(new Runnable() {
			public void run() {
				for (OnChangeListener listener : mOnChangeListeners) {
					listener.onError(type,msg);
				}
			}
		});
	}
	
	protected void notifyButtonEnabled(final boolean enabled){
		mHandler.post(new Runnable() {
			public void run() {
				for (OnButtonEnabled listener : mButtonListeners) {
					listener.onButtonEnabled(enabled);
				}
			}
		});
	}
	
	/**
	 * Duplicates are ignored, so one listener is never called twice for an event.
	 */
	public void registerButtonChangeListener(OnButtonEnabled listener) {
		if(mButtonListeners.contains(listener)) {
			return;
		}
		mButtonListeners.add(listener);	
	}
	
	public void unRegisterButtonChangeListener(OnButtonEnabled listener) {
		if(mButtonListeners.contains(listener)) {
			mButtonListeners.remove(listener);
		}
	}
	
	public void registerMediaStateChangeListener(OnChangeListener listener){
		if(mOnChangeListeners.contains(listener)) {
			return;
		}
		mOnChangeListeners.add(listener);		
	}
	
	public void unRegisterMediaStateChangeListener(OnChangeListener listener){
		if(mOnChangeListeners.contains(listener)) {
			mOnChangeListeners.remove(listener);
		}
	}
	
	/**
	 * Applies a state reported by the media player. PREPARED starts playback through goToPlay.
	 * TRANSITIONING and PLAYING end the prepare phase through disableKeyAction, which also cancels
	 * CHECKPREPARE. PAUSE is applied only from PLAYING. musicId is not read.
	 */
	private void mediaStateFromRemote(PlayState playState,int musicId){
		switch (playState) {
		case PREPARED:
			if(mCurPlayState == PlayState.PREPARED) {
				return;
			}
			
			// Set before goToPlay so that it does not take the PAUSE branch and does call start.
			mCurPlayState = PlayState.PREPARED;
			LogUtil.i(LOGTAG, "Phone Prepared Now goToPlaying");
			goToPlay();

			notifyChange(PLAYCHANGED,mCurPlayState.ordinal());
			break;
		case TRANSITIONING:
			if (mCurPlayState == PlayState.TRANSITIONING){
				disableKeyAction();
				return;
			}
			mCurPlayState = PlayState.TRANSITIONING;
			if (mCurKeyAction == KEYACTION.PLAY_ACTION) {
		 		disableKeyAction();
			}
			notifyChange(PLAYCHANGED,mCurPlayState.ordinal());
			break;
		case PLAYING:
			if (mCurPlayState == PlayState.PLAYING){
				disableKeyAction();
				return;
			}
			if (mCurKeyAction == KEYACTION.PLAY_ACTION) {
				disableKeyAction();
			}
			if (mCurPlayState == PlayState.TRANSITIONING || mCurPlayState == PlayState.PREPARED) {
				mCurPlayState = PlayState.PLAYING;
			}else if (mCurPlayState == PlayState.PAUSE){
				mCurPlayState = PlayState.PLAYING;
			}
			
			notifyChange(PLAYCHANGED,mCurPlayState.ordinal());			
			break;
		case PAUSE:
			if(mCurPlayState == PlayState.PAUSE) {
				return;
			}
			if (mCurPlayState == PlayState.PLAYING){
				mCurPlayState = PlayState.PAUSE;
				notifyChange(PLAYCHANGED,mCurPlayState.ordinal());	
			}
			
			break;
		case STOP:
			if (mCurPlayState == PlayState.STOP){
				return;
			}
			mCurPlayState = PlayState.STOP;
			notifyChange(PLAYCHANGED,mCurPlayState.ordinal());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds a shuffled permutation of 0..n-1 and hands the values out in turn, wrapping to the
	 * start in the same order without reshuffling. Example: n 3 shuffled to [2,0,1] yields 2, 0,
	 * 1, 2, and so on. nextInt throws when n is 0; nextPos guards this by checking the list length
	 * first.
	 */
	private static class Shuffler {
		private int mCurPos = 0;
		private List<Integer> mList = new ArrayList<Integer>();
		public void setNewMaxValue(int value){
			mList.clear();
			for (int i = 0; i < value; i++){
				mList.add(i);
			}
			Collections.shuffle(mList);
			mCurPos = 0;
		}
		
		public int nextInt(){
			if (mList.size() == 0){
				throw new InvalidParameterException("Not Set Max Value");
			}
			if (mCurPos >= mList.size()){
				mCurPos = 0;
			}
			int value = mList.get(mCurPos);
			mCurPos++;
			return value;
		}
	}
	
	/**
	 * Called with false when a prepare begins and with true when the key action is released.
	 */
	public interface OnButtonEnabled{
		public void onButtonEnabled(boolean enabled);
	}
	
	/**
	 * what is one of the public message codes, and state is a PlayState ordinal for PLAYCHANGED,
	 * -1 for METACHANGED, the volume for VOLUMECHANGE, or a SeekResult value for SEEKRESULT.
	 */
	public interface OnChangeListener{
		public void onPlayStateChange(int what, int state);
		public void onError(ErrorType type,String msg);
		public void onPlayListUpdate();
	}
	
	public interface SeekResult {
		 final int SUCCESS = 0;	//Seek获得成功
		 final int FAILURE = 1;	//Seek失败
	}
	
	/**
	 * Values stored in mCurKeyAction.
	 */
	public static class KEYACTION{
		public static int IDLE_ACTION = 0;
		public static int PLAY_ACTION = IDLE_ACTION + 1;
	}
	
	class LocalMediaChangeListener extends MediaChangeListener {
		@Override
		public void onError(IMediaPlayer mp, int what, String extra) {
			// Integer.valueOf throws NumberFormatException if extra is not numeric.
			int extraCode = Integer.valueOf(extra);
			// When the server dies, the player is rebuilt with a fresh listener and no error is
			// reported; SERVER_DIED then moves on or reopens the current track.
			if(what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
				mp.release();
				mMediaPlayer = new LocalMediaPlayer(mContext);
				mMediaPlayer.setOnMediaChangeListener(new LocalMediaChangeListener());
				mPool.sendEmptyMessage(SERVER_DIED);
				return;
			} else if(extraCode == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
				goToError(ErrorType.FORMATERROR, "play error");
			} else if(extraCode == MediaPlayer.MEDIA_ERROR_IO) {
				goToError(ErrorType.PLAYERERROR, "play error");
			}  else if(extraCode == MediaPlayer.MEDIA_ERROR_MALFORMED) {
				goToError(ErrorType.PLAYERERROR, "play error");
			} else if(extraCode == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
				goToError(ErrorType.TIMEOUT, "play error");
			} else {
				goToError(ErrorType.UNKNOWERROR, "ERROR");
			}
		}	 
	}
	
	/**
	 * Forwards player callbacks to mPool messages, so they are handled on the worker thread in
	 * order with the tasks.
	 */
	class MediaChangeListener implements IMediaPlayer.OnMediaChangeListener {

		@Override
		public void onCompletion(IMediaPlayer mp) {
			mPool.sendEmptyMessage(TRACK_ENDED);
			
		}

		@Override
		public void onError(IMediaPlayer mp, int what, String extra) {
			LogUtil.e("What:" + what + " Mesage:" + extra);
			
		}

		@Override
		public void onSeek(IMediaPlayer mp, int result) {
			switch(result) {
				case IMediaPlayer.MediaErrorCode.SUCCESS:
					Message succMsg = mPool.obtainMessage(SEEKRESULT);
					succMsg.arg1 = SeekResult.SUCCESS;
					mPool.sendMessage(succMsg);
					break;
				case IMediaPlayer.MediaErrorCode.SEEKERROR:
					Message failMsg = mPool.obtainMessage(SEEKRESULT);
					failMsg.arg1 = SeekResult.FAILURE;
					mPool.sendMessage(failMsg);
					break;
			}
			
		}

		@Override
		public void onBuffering(IMediaPlayer mp, int percent) {
			mPool.post(new BufferChangeTask(percent));
		}

		@Override
		public void onPlayState(PlayState playState,long musicId) {
			// Only the latest state report is kept queued. musicId is narrowed to an int for arg1.
			mPool.removeMessages(DEVICEPLAYSTATE);
			mPool.obtainMessage(DEVICEPLAYSTATE, (int)musicId,-1, playState).sendToTarget();
		}

		@Override
		public void onVolumeChange(int value) {
			// Volume changes are coalesced the same way, so listeners see only the newest value
			// when several arrive before the worker runs.
			mPool.removeMessages(VOLUMECHANGE);
			Message msg = mPool.obtainMessage(VOLUMECHANGE);
			msg.arg1 = value;
			mPool.sendMessage(msg);
		}
	}
	
	/************************************
	 * Task
	 ***********************************/
	
	class PrepareCheck implements Runnable {
		/**
		 * Runs when 15 seconds pass after a prepare without disableKeyAction; it gives up the
		 * prepare by releasing the buttons and reporting STOP.
		 */
		@Override
		public void run() {
			disableKeyAction();
			mCurPlayState = PlayState.STOP;
			notifyChange(PLAYCHANGED,mCurPlayState.ordinal());
		}
	}
	
	class ThreadHandler extends Handler {
		private int count = 0;

		public ThreadHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VOLUMECHANGE:
				notifyChange(VOLUMECHANGE,msg.arg1);
				break;
			case SEEKRESULT:
				notifyChange(SEEKRESULT,msg.arg1);
				break;
			case TRACK_ENDED:
				// REPEAT_ONE reopens the same track by forcing a prepare; other modes advance with
				// force false, so NORMAL stops at the list end.
				if (mRepeatMode == PlayMode.REPEAT_ONE) {
					goToPrepare(true);
				} else {
					next(false);
				}	
				break;
			case SERVER_DIED:
				// While media was playing, the rebuilt player moves on to the next track;
				// otherwise the current track is reopened and any failure code is not reported.
				if (mCurPlayState == PlayState.PLAYING
						|| mCurPlayState == PlayState.TRANSITIONING) {
					next(true);
				} else {
					openCurrent(true);
				}
				break;
			case ERROR:
				goToError((ErrorType)msg.obj,"Set Url Error");
				break;
			case CHECKPREPARE:
				LogUtil.i(LOGTAG,"CHECKPREPARE execute PrepareCheck..");
				// PrepareCheck is posted rather than run inline, so it goes behind tasks already
				// queued.
				mPool.post(new PrepareCheck());
				break;
			case DEVICEPLAYSTATE:
				mediaStateFromRemote((PlayState)msg.obj,msg.arg1);
				break;
			case GOTOPAUSETASK:
				executePauseTask(msg.arg1);
				break;
			}
		}
	}
	
	class BufferChangeTask implements Runnable {
		private int mPercent = 0;

		public BufferChangeTask(int percent) {
			mPercent = percent;
		}

		@Override
		public void run() {
			return;

		}
	}
	
	/**
	 * Brings in a refreshed copy of the current list; a different list, by equals, is ignored.
	 */
	class UpdatePlayList implements Runnable {
		private PlayList mList = null;
		private boolean mIsForce = false;
		public UpdatePlayList(PlayList list,boolean force) {
			mList = list;
			mIsForce = force;
		}

		@Override
		public void run() {
			doPlayListUpdate();
			if (mPlayList == null){
				return;
			}  else if (mList != null && !mPlayList.equals(mList)){//非当前列表数据,不进行更新
				return;
			}
			boolean isNotifyMetaData = true;
			if (mList != null) {//列表非空
				// Without force, a list with the same number and no more items than the current
				// one leaves everything as it is.
				if (!mIsForce && mList.getNumber() == mPlayList.getNumber() && 
						mList.getPlayItems().size() <= mPlayList.getPlayItems().size()) {
					return;//不需要更新
				} else {
					PlayItem currentItem = null;
					if (mPlayList != null && mPlayPos < mPlayList.getPlayItems().size()){
						currentItem = mPlayList.getPlayItems().get(mPlayPos);
					}
					
					// Starts at 0 so that, with no current item, position 0 is kept and metadata
					// is not re-sent. A current item missing from the new list posts play() while
					// active; that play runs after the new list is set.
					int index = 0;
					if (currentItem != null) {
						index = mList.getPlayItems().indexOf(currentItem);
					} 
					if (index >= 0) {
						isNotifyMetaData = false;
						mPlayPos = index;
					} else if(isPlaying()) {
						play();
					}
					setCurPlayList(mList);
				}
			} else if(mList == null){
					stop();
					setCurPlayList(mList);
					setPlayPos(0);
			}
			notifyListUpdate();
			// METACHANGED is sent when forced or when the current item was not kept.
			if(mIsForce || isNotifyMetaData) {
				
				LogUtil.e("........PlayDevice.....UpdatePlayList..Run().......");
				notifyChange(METACHANGED, -1);
			}
		}

	}
	
	/**
	 * -1 and null in the fields mean "not given", so each overload fills only what the caller
	 * supplied.
	 */
	class PlayTask implements Runnable{
		private PlayList taskPlayList = null;
		private int taskPosition = -1;
		private PlayMode taskmode = null;
		private PlayItem taskItem = null;
		
		public PlayTask(){
			this(-1);
		}
		
		public PlayTask(int position){
			this(null,position);
		}
		
		public PlayTask(PlayItem item){
			this(null,-1,null);
			taskItem = item;
		}
		
		public PlayTask(PlayList list){			
			this(list,-1,null);
		}
		
		public PlayTask(PlayList list,PlayItem item){
			this(list,-1,null);
			taskItem = item;
		}
		
		public PlayTask(PlayList list,int position){
			this(list,position,null);
		}
		
		public PlayTask(PlayList list,PlayMode mode){
			this(list,-1,mode);
		}
		
		public PlayTask(PlayList list,int position,PlayMode mode){
			taskPlayList = list;
			taskPosition = position;
			taskmode = mode;
		}
		
		public void run(){
			if (taskPlayList != null){
				// The incoming list replaces the current one when there is none, when its type is
				// 0 or 3, when its source is 0, when it differs by equals, or when its size
				// differs and its source is not NETDUOTING.
				if (mPlayList == null || taskPlayList.getListType() == 0  //用户导入播放列表
		        		|| taskPlayList.getListType() == 3   //用户收藏播放列表
		        		|| taskPlayList.getListSource() == 0          //本地列表
		        		|| !taskPlayList.equals(mPlayList)                            //列表id不同，表示歌单不同
		        		|| (
		        		taskPlayList.getPlayItems().size() != mPlayList.getPlayItems().size()  //列表长度不同
		        		&& taskPlayList.getListSource() != LISTSOURCE.NETDUOTING                  //排除来自云端的列表
		        		)){
					isNeedToStop(taskPlayList);
					setPlayList(taskPlayList);
					notifyListUpdate();
				}
			}
			// Every matching index overwrites taskPosition, so the last match in the list wins.
			if (taskItem != null){
				if (mPlayList != null){
					for (int i = 0; i < mPlayList.getPlayItems().size(); i++) {
						PlayItem item = mPlayList.getPlayItems().get(i);
						if (item.equals(taskItem)){
							taskPosition = i;
						}
					}
				}
			}
			// A new position stops active media first and is saved at once.
			if (taskPosition >= 0 && mPlayPos != taskPosition ){
				isNeedToStop(taskPosition);
				setPlayPos(taskPosition);
				savePostion();
			}
			if (taskmode != null){
				setRepeatMode(taskmode);
				// In shuffle modes the position is replaced with the shuffler's next value,
				// overriding any position chosen above.
				if (mRepeatMode == PlayMode.SHUFFLE || mRepeatMode == PlayMode.RANDOM) {
		            nextPos(false);
		        }
				
			}
			// When a NETDUOTING list's first item has no HTTP path, the album is fetched first;
			// its result is posted back and calls innerPlay while the state is INTERNET.
			if (mPlayList != null && mPlayList.getListSource() == LISTSOURCE.NETDUOTING
					&& mPlayList.getPlayItems()!=null && mPlayList.getPlayItems().size() != 0
					&& TextUtils.isEmpty(mPlayList.getPlayItems().get(0).mHttpPath)){
					//列表缺少播放地址时先从网络获取专辑内容
					goToInternet();
					getAlbumByItem();
			} else {
				innerPlay();
			}
		}
	}
	
	class PrevTask implements Runnable{
		
		public void run(){
			innerPrev();
		}
	}
	
	class NextTask implements Runnable{
		
		public void run(){
			innerNext();
		}
	}
	
	class PauseTask implements Runnable{
		public void run(){
			innerPause();
		}
	}
	
	class StopTask implements Runnable{
		public void run(){
			// Only stops when active, so a paused track stays paused rather than stopped.
			if (isPlaying()) {
				goToStop(true,true);
			}
		}
	}
	
	class AutoTask implements Runnable {
		/**
		 * Posts another task instead of acting inline, so the toggle runs behind any queued work.
		 */
		public void run() {
			if(isPlaying()) {
				pause();
			} else {
				play();
			}
		}
	}
	
	/**
	 * If the removed item is current, the player advances first: next(true) while active,
	 * otherwise only the position moves and METACHANGED is sent.
	 */
	class RemovePlayItemTask implements Runnable {
		PlayItem item;
		public RemovePlayItemTask(PlayItem item) {
			this.item = item;
		}
		public void run() {
			if(item == null ||mPlayList == null ||mPlayList.getPlayItems()==null){
				return;
			}
			PlayItem localitem =getCurrentItem();
			if(isPlaying()&& item.equals(localitem)){
				next(true);	
			}else if(item.equals(localitem)){
				nextPos(true);
				LogUtil.e("........PlayDevice.....RemovePlayItemTask..Run().......");
				notifyChange(METACHANGED,-1);
			}

			// The current item is remembered before removal so its new index can be found
			// afterward. Example: [A,B,C] at position 1 (B) with A removed becomes [B,C] at
			// position 0.
			PlayItem curitem = mPlayList.getPlayItems().get(mPlayPos);
			boolean issuccess = mPlayList.getPlayItems().remove(item);
			if(issuccess) {
				// Length and shuffler change only if the item was really in the list.
				mListLength--;
				mRand.setNewMaxValue(mListLength);
			}
			mPlayPos = mPlayList.getPlayItems().indexOf(curitem);
		}
	}
	/**
	 * Runs a channel fetch result on the worker thread so the list update is ordered with the
	 * other tasks.
	 */
	class GetMusicResultUpdate implements Runnable{
	  private Channel channel = null;	
	  public GetMusicResultUpdate(Channel list){
		  channel = list;
	  }
	 @Override
	 public void run() {
		 updateListFromInternet(channel);
			
	 }
	
	}
	
	/**
	 * Runs a music-list fetch result on the worker thread for the same ordering.
	 */
	class GetMusicListResultUpdate implements Runnable {
		private MusicList musiclist = null;
		public GetMusicListResultUpdate(MusicList list){
			musiclist = list;
		}
		@Override
		public void run() {
		updateListFromInternet(musiclist);
		}
	}
		
	
}
