/*
 * Downloads one file in up to five parallel byte ranges and reports their combined progress. The
 * constructor decides whether saved thread rows allow a resume. run then checks the network and
 * registers the task in DLManager.sTaskDLing. After that it either resubmits one DLThread per
 * saved ThreadInfo, or it requests the file and splits it by length in downloadInfo. Each DLThread
 * writes its range into the shared local file using a Range request and passes the bytes it read
 * to onThreadProgress. The task adds these up under its own lock to throttle listener updates,
 * save progress and detect completion.
 */
package com.bradevik.syj.download.bizs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ff.gamesdk.util.ResourceUtil;
import com.bradevik.syj.download.entities.TaskFinishInfo;
import com.bradevik.syj.download.entities.TaskInfo;
import com.bradevik.syj.download.entities.ThreadInfo;
import com.bradevik.syj.download.interfaces.DLTaskListener;
import com.bradevik.syj.download.interfaces.IDLThreadListener;
import com.bradevik.syj.download.utils.NetUtil;
import com.bradevik.syj.download.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

class DLTask implements IDLThreadListener, Runnable {
	final DLManager dlManager;
	private DLTaskListener mListener;
	/**
	 * Files longer than this are split into fileLength / LENGTH_PER_THREAD pieces, capped at 5;
	 * e.g. 35 MB gives 3 pieces of about 11.7 MB each.
	 */
	private static final int LENGTH_PER_THREAD = 10 * 1024 * 1024; // 拆分任务时每个线程负责的大小，10M

	private TaskInfo info;
	
	/**
	 * Starts from the stored progress and is capped at fileLength in onThreadProgress.
	 */
	private int totalProgress; // 这是已下载的进度(字节)
	
	private int totalProgressIn100;
	
	
	int fileLength; //这个文件要下载的大小(字节)
	
	
	/**
	 * Value of totalProgress at the last listener update; together with mOldTime it gives bytes
	 * per second.
	 */
	private int mOldLength;
	
	private long mOldTime;
	
	/**
	 * Set when a complete local file passes the archive check, so no threads are started.
	 */
	private boolean isExists;
	
	private TaskFinishInfo finishInfo;

	/**
	 * Filled only when the task already has a database row; run uses it to resume.
	 */
	private List<ThreadInfo> mThreadInfos;

	private boolean isConnect;
	
	/**
	 * Once true, downloadFinish does nothing more and each onThreadProgress call saves the task
	 * with stop value 4.
	 */
	boolean isStop;
	

	/**
	 * When true, run reuses the saved pieces instead of asking the server, and DLThread skips
	 * inserting its row.
	 */
	boolean isResume;

	/**
	 * 构建一个Task,会根据特定的任务创建多个线程
	 */
	DLTask(DLManager dlManager, TaskInfo info, DLTaskListener listener) {
		this.dlManager = dlManager;
		isConnect = true;
		this.info = info;
		this.mListener = listener;
		// Taking the stored progress and length lets a resumed task continue its percentage
		// instead of restarting at 0.
		totalProgress = info.progress;
		fileLength = info.length;
		mOldTime = System.currentTimeMillis();
		mOldLength=0;

		// 获得相应的任务信息
		TaskInfo taskInfo = DLManager.sDBManager.queryTaskInfoByUrl(info.baseUrl);
		// A stored row whose file is gone is deleted with its thread rows, so nothing resumes
		// into a new empty file. Resuming needs saved thread rows; without them the row is
		// deleted too.
		if (taskInfo != null) {
			if (!info.dlLocalFile.exists()) {//不存在下载出来的文件
				DLManager.sDBManager.deleteTaskInfo(info.baseUrl);
				DLManager.sDBManager.deleteThreadInfos(info.baseUrl);
			}
			mThreadInfos = DLManager.sDBManager.queryThreadInfos(info.baseUrl);
			if (mThreadInfos != null && mThreadInfos.size() != 0) {
				this.isResume = true;
			} else {
				DLManager.sDBManager.deleteTaskInfo(info.baseUrl);
			}
		}
	}

	/**
	 * 下载完成后，清洗一下回收机制，去掉数据
	 */
	private void downloadFinish() {
		// The isStop guard makes onFinish fire once, even though several progress calls can reach
		// the finish condition.
		if (!isStop) {
			setStop(true);
			DLManager.sDBManager.deleteTaskInfo(info.baseUrl);
			DLManager.sTaskDLing.remove(info.baseUrl);
			finishInfo = new TaskFinishInfo(info.dlLocalFile, info.baseUrl,info.realUrl,info.iconUrl, info.appName, "",
					System.currentTimeMillis());
			if (mListener != null) {
				mListener.onFinish(info.dlLocalFile, finishInfo, fileLength);
			}
		}
	}

	/**
	 * 根据文件长度获得下载任务的基本信息，并为其分配下载线程
	 */
	private void downloadInfo(HttpURLConnection conn, int response) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		// The server's reported length becomes the total that the ranges are cut from.
		fileLength = conn.getContentLength();
		// 判断本地文件是否存在
		if (info.dlLocalFile.exists() && info.dlLocalFile.length() == fileLength) {
			// A file already at full length counts as done only if PackageManager can parse it as
			// an archive; otherwise it is deleted and downloaded again.
			PackageInfo packageInfo = dlManager.context.getPackageManager().getPackageArchiveInfo(info.dlLocalFile.getPath(), PackageManager.GET_ACTIVITIES);
			if(packageInfo==null){
				info.dlLocalFile.delete();
			}else{
				isExists = true;
				DLManager.sTaskDLing.remove(info.baseUrl);
				finishInfo = new TaskFinishInfo(info.dlLocalFile, info.baseUrl,info.realUrl,
						info.iconUrl, info.appName, "",
						System.currentTimeMillis());
				if (mListener != null) {
					mListener.onFinish(info.dlLocalFile, finishInfo, fileLength);
				}
			}
			
		}
		if (!isExists) {
			info.length = fileLength;
			// The task row is inserted only the first time; with stop value 1 at that point the
			// task is recorded and no threads start.
			if (DLManager.sDBManager.queryTaskInfoByUrl(info.baseUrl) == null) {
				DLManager.sDBManager.insertTaskInfo(info);
				if(info.mHandler!=null){
					info.mHandler.sendEmptyMessage(1);
				}
				if(info.isStop==1){
					DLManager.sTaskDLing.remove(info.baseUrl);
					mListener.onStop(1,info.baseUrl);
					return;
				}
			}
		}

		int count = 1;
		/** 根据文件大小来起线程 */
		List<DLThread> newThread = new ArrayList<DLTask.DLThread>();
		if (!isExists) {
			if (fileLength > LENGTH_PER_THREAD) {//当文件大小大于10M时，按照10M的长度拆分任务，最多有5个任务并行
				count = fileLength / LENGTH_PER_THREAD;
				if (count > 5) {
					count = 5;
				}
			}

			// E.g. fileLength 25,000,000 gives count 2, length 12,500,000 and remainder 0, so
			// piece 0 covers 0–12,499,999 and piece 1 covers 12,500,000 up to end 25,000,000,
			// which DLThread.run caps at the last byte.
			int length = fileLength / count; // 每个线程负责的长度
			int lastLength = fileLength % length;//剩余的尾数

			// 开始为每个线程分配固定大小的任务
			for (int i = 0; i < count; i++) {
				int start = i * length; // 开始位置
				int end = start + length; // 结束位置

				// 根据序号来确定是否走到最后一个线程
				if (i == count - 1) {
					end += lastLength; // 最后一个线程负责剩余的尾数
				} else {
					end--; // 表示最后一个字节
				}
				// Hashing baseUrl with the index always yields the same ids for a URL, so a piece
				// that already has a stored row is not started again.
				String id = Util.digestSHA256(info.baseUrl + i);//用来区分每一个任务的唯一标示
				
				//任务逻辑信息
				ThreadInfo threadInfo = new ThreadInfo(info.dlLocalFile,info.baseUrl, info.realUrl,start, end, id, info.progress);
				DLThread job = null;
				if (DLManager.sDBManager.queryThreadInfoById(id) == null) {
					job = new DLThread(this,threadInfo,this);
					dlManager.mExecutor.execute(job);
				}
				if (job != null) {
					newThread.add(job);
				}
			}
		}
		// The started threads are registered under baseUrl only if no list is registered yet.
		if (!DLManager.mThreadDLing.containsKey(info.baseUrl)) {
			DLManager.mThreadDLing.put(info.baseUrl, newThread);
		}
	}

	@Override
	public void onThreadProgress(int progress) {
		// Several DLThreads call this at once, so summing, throttling and saving all run under the
		// task's lock.
		synchronized (this) {
			totalProgress += progress;
			
			// E.g. 3,000,000 of 12,000,000 bytes gives 25. The value is clamped to 100 because the
			// last finishing piece adds fileLength again on top of the real bytes.
			int percent=(int)((totalProgress*1.0/fileLength)*100);//进度百分比
			
			
			if(percent>100){
				percent=100;
			}
			
			totalProgress=totalProgress>fileLength?fileLength:totalProgress;
			long curTime = System.currentTimeMillis();
			int secondPast = (int) (curTime - mOldTime) / 1000;//距离上次更新经过的时间（秒）
			// Listener updates and database saves happen at most about once per second. Speed is
			// bytes since the last update divided by whole seconds elapsed; e.g. 2,000,000 bytes
			// over 2 s gives 1,000,000. The first update reports 0 because mOldLength is still 0.
			if (mListener != null && secondPast>=1 && totalProgress<=fileLength) {
				mOldTime = curTime;
				int speed = (totalProgress - mOldLength)/(secondPast==0?1:secondPast);//每秒下载的字节
				int rspeed=speed;//reality
				if(mOldLength==0){
					rspeed=0;
				}
				mListener.onProgress(percent, fileLength, totalProgress, rspeed,isStop);
				totalProgressIn100=percent;
				mOldLength=totalProgress;
				info.progress = totalProgress;
				info.isStop = 2;
				DLManager.sDBManager.updateTaskInfo(info);
			}

			// Completion is reached either by real bytes or by the extra fileLength a DLThread
			// adds once no thread rows remain.
			if (fileLength <= totalProgress) {
				downloadFinish();
			}
			// Once isStop is set, each further call saves progress with stop value 4, reports
			// speed 0 and unregisters the URL.
			if(isStop){
				info.progress = totalProgress;
				info.isStop = 4;
				mListener.onProgress(percent, fileLength, totalProgress, 0,isStop);
				DLManager.sDBManager.updateTaskInfo(info);
				DLManager.sTaskDLing.remove(info.baseUrl);
			}
		}
	}

	@Override
	public void run() {
		if(NetUtil.getNetWorkType(dlManager.context)==0){//没网不允许进行下载得到链接
			if(mListener!=null){
				mListener.onConnect(0, dlManager.context.getString(ResourceUtil.getStringId(dlManager.context, "qql_noNetWorkCon")));
			}
			isConnect=false;
		}else if(NetUtil.getNetWorkType(dlManager.context)==5){//非WIFI环境下询问用户是否下载
		
			if(mListener!=null){
				isConnect=mListener.onConnect(5, dlManager.context.getString(ResourceUtil.getStringId(dlManager.context, "qql_noWIFIDownloading")));
			}
		}
		// Registering in sTaskDLing (check and put at once, putIfAbsent) before any work is what
		// keeps a second request for the same URL from starting a duplicate. If there is no
		// listener, isConnect stays true on a non-Wi-Fi network.
		if(isConnect&&DLManager.sTaskDLing.putIfAbsent(info.baseUrl,this)==null){//看作缓存一样存储在内存中，这样可以避免重复下载
			// A resumed task does not ask the server. It takes the stored length and starts one
			// DLThread per saved ThreadInfo, and each thread continues from its saved start.
			if(isResume){
				fileLength=info.length;
				if(info.isStop==1){
					DLManager.sTaskDLing.remove(info.baseUrl);
					mListener.onStop(1,info.baseUrl);
					return;
				}
				List<DLThread> newThread=new ArrayList<DLTask.DLThread>();
				for (ThreadInfo threadInfo : mThreadInfos) {
					DLThread thread=new DLThread(this,threadInfo,this);
					dlManager.mExecutor.execute(thread);
					newThread.add(thread);
				}
				if(newThread!=null&&!DLManager.mThreadDLing.contains(info.baseUrl)){
					DLManager.mThreadDLing.put(info.baseUrl,newThread);
				}else{
					newThread.clear();
				}
				return;
			}
		
		HttpURLConnection conn = null;
		try {
			// A fresh task requests realUrl, the redirect target found in DLPrepare; a 200 or a
			// 206 both lead to splitting the file.
			conn = NetUtil.buildConnection(info.realUrl);
			int response = conn.getResponseCode();

			if (response == HttpURLConnection.HTTP_PARTIAL|| response == HttpURLConnection.HTTP_OK) {
				downloadInfo(conn, response);
			} else {
				dlManager.dlStop(info.baseUrl);
				if (mListener != null) {
					mListener.onError(16, info.baseUrl);
				}
			}
		} catch (Exception e) {
			// On any failure the task is stopped; if its row exists, progress is saved with stop
			// value 4 and the URL is unregistered so it can be requested again.
			dlManager.dlStop(info.baseUrl);
			if(DLManager.sDBManager.queryTaskInfoByUrl(info.baseUrl)!=null){
				info.progress=totalProgress;
				info.isStop = 4;
				DLManager.sDBManager.updateTaskInfo(info);
				DLManager.sTaskDLing.remove(info.baseUrl);
			}
			if (mListener != null) {
				mListener.onError(16, info.baseUrl);
			}
		}finally{
			if(conn!=null){
				conn.disconnect();
			}
		}
	}
	}

	/**
	 * 一个子线程任务，这样做是为了提高下载速度，一个文件的下载启动多个子线程来同时下载，额，再者这种 做法方便断点下载
	 */
	static class DLThread implements Runnable {
		/**
		 * Its start advances as bytes are saved, and after a failure the same object is handed to
		 * the replacement DLThread.
		 */
		ThreadInfo info;
		private IDLThreadListener mListener;

		/**
		 * Bytes written by this piece, counted from the ThreadInfo's stored progress.
		 */
		private int progress;
		private int savedBytes;
		final DLTask task;

		public DLThread(DLTask task,ThreadInfo threadInfo, IDLThreadListener listener) {
			this.task = task;
			this.info = threadInfo;
			this.mListener = listener;
			// Resetting isStop to 0 lets the read loop run, including for a ThreadInfo that an
			// earlier thread marked with 1.
			info.isStop = 0;
			savedBytes=0;
		}

		private void downThreadInfo(InputStream stream, HttpURLConnection conn, RandomAccessFile accessFile) throws IOException {
			// A fresh piece records its row before reading; resumed pieces already have one.
			if (!task.isResume) {
				DLManager.sDBManager.insertThreadInfo(info);
			}
			stream = conn.getInputStream();
			// Each thread opens its own RandomAccessFile on the shared file and seeks to start, so
			// its bytes land at their place.
			accessFile.seek(info.start);
			int endLength = info.end - info.start; // 该任务大小
			byte[] buffer = new byte[1024 * 100]; // 每个小线程下载好线上的数据直接存放到缓存区中，然后批量写入,保证下载速度
			int len = 0;
			progress = info.progress;
			int unsavedBytes=0;
			// The loop ends at end of stream or when isStop leaves 0.
			while (info.isStop == 0 && (len = stream.read(buffer)) != -1) {
				accessFile.write(buffer, 0, len);
				progress += len;
				mListener.onThreadProgress(len);
				// When this piece has covered its span, its row is deleted. If that leaves no rows
				// for the URL, the whole fileLength is added to the task total so it reaches
				// completion.
				if (progress >= endLength) {
					DLManager.sDBManager.deleteThreadInfoById(info.id);
					List<ThreadInfo> threadInfos = DLManager.sDBManager.queryThreadInfos(info.baseUrl);
					if (threadInfos == null||threadInfos.size()==0) {
						mListener.onThreadProgress(task.fileLength);
					} 
				}
				
				unsavedBytes+=len;
				// Every 9000 or more bytes, start is advanced and saved, so a later Range request
				// resumes near here. savedBytes counts what has already been folded into start.
				if(unsavedBytes>=9000){//每累计下载一定字节数，保存一次断点位置
					savedBytes+=unsavedBytes;
					info.start+=unsavedBytes;
					DLManager.sDBManager.updateThreadInfo(info);
					unsavedBytes=0;
				}
					
			}

			// After an exit with stop value 1, the bytes not yet folded into start are added to
			// it; e.g. with stored progress 0, progress 25,000 and savedBytes 18,000, start moves
			// 7,000 more.
			if (info.isStop == 1 && DLManager.sDBManager.queryThreadInfoById(info.id) != null) {
				info.start += progress-savedBytes;
				info.isStop = 1;
				DLManager.sTaskDLing.remove(info.baseUrl);
				DLManager.sDBManager.updateThreadInfo(info);
			}

		}

		@Override
		public void run() {
			RandomAccessFile accessFile = null;
			HttpURLConnection conn = null;
			InputStream stream = null;
			try {
				conn = NetUtil.buildConnection(info.realUrl);

				int end = info.end;
				// Range ends are inclusive, so a piece ending at fileLength is capped at the last
				// byte index; e.g. fileLength 25,000,000 requests up to 24,999,999.
				if (info.end == task.fileLength) {
					end = task.fileLength - 1;//结束位置不能超过文件最后一个字节的下标
				}
				conn.setRequestProperty("Range", "bytes=" + info.start + "-" + end);
				// 下载的新的文件
				accessFile = new RandomAccessFile(info.dlLocalFile, "rwd");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL|| conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					downThreadInfo(stream, conn, accessFile);
				}
			} catch (Exception e) {
				// The position is saved only if this piece still has a row. A fresh DLThread with
				// the same info is then submitted; its constructor resets isStop to 0, so the loop
				// can run again. A piece that failed before its row was written (nothing read yet)
				// gets its row now, so the next start resumes it; the task is stopped and the error
				// reported.
				ThreadInfo threadInfo = DLManager.sDBManager.queryThreadInfoById(info.id);
				if (threadInfo != null) {
					info.start+=progress-savedBytes;
					info.isStop = 1;
					task.dlManager.dlStop(info.baseUrl);
					DLManager.sTaskDLing.remove(info.baseUrl);
					DLManager.sDBManager.updateThreadInfo(info);
					task.isResume=true;
					DLThread newThread= new DLThread(task, info, mListener);
					task.dlManager.mExecutor.execute(newThread);
				} else if (progress == 0) {
					DLManager.sDBManager.insertThreadInfo(info);
					task.dlManager.dlStop(info.baseUrl);
					if (task.mListener != null) {
						task.mListener.onError(16, info.baseUrl);
					}
				}
			} finally {
				if (accessFile != null) {
					try {
						accessFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * Setting true makes downloadFinish a no-op, and later onThreadProgress calls save the task
	 * with stop value 4 and unregister it.
	 */
	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}
}
