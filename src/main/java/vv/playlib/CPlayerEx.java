/*
 * Plays one camera stream through a native client library into one of two GLSurfaceViews. The
 * stream can be an RTSP URL, live video or recorded playback. start_play and startPlayBack store
 * the parameters and start thread_play, which creates a native handle, starts the stream, starts
 * thread_audio when audio exists and then runs do_render until playing goes false. do_render,
 * thread_audio and the capture methods share the frame buffers and the native handle under the
 * instance lock. Callers learn the results only through OnPlayerCallbackListener status codes.
 * stop_play tears the work down in order: clear the flag, join the threads, stop the native
 * player, then release it and the renderers.
 */
package vv.playlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import vv.android.libonvif.CAudioParams;
import vv.android.libonvif.CCommonParams;
import vv.android.libonvif.CVideoParams;
import vv.android.libonvif.CVideoStreamParams;
import vv.p2ponvif_libinterface.onvif_c2s_interface;
import vv.playlib.render.CRGB565Render;
import vv.playlib.render.CVideoRender;
import vv.playlib.render.CYUV420Render;
import vv.playlib.render.display_point;

public class CPlayerEx {

    private static final String TAG = CPlayerEx.class.getSimpleName();
    private Context cxt;
    long m_connector;
    /**
     * Window index passed back as the first argument of every listener callback; start_play and
     * startPlayBack overwrite it.
     */
    private int index = -1;//播放窗口索引

    GLSurfaceView gl_view1 = null;
    CVideoRender renderer1 = null;

    private GLSurfaceView gl_view4 = null;
    private CVideoRender renderer4 = null;

    private Thread playthread = null;
    private Thread audiothread = null;
    private boolean playing = false;
    private String rtsp_url;
    private String dev_id;
    private String user;
    private String pass;
    private int playhandle = 0;//播放句柄

    private CVideoParams video_params = null;
    private OnPlayerCallbackListener callback;

    /**
     * 0 selects the YUV420 renderer on OpenGL ES 2, 1 selects the RGB565 renderer; the same value
     * is handed to the native create calls.
     */
    private int pix_fmt = 0;//像素格式
    private int frame_rate;
    private int play_type;
    private int chl_id;
    /**
     * Set to 1 by thread_play once a live or replay start call has been issued; stop_play calls
     * the suspend step only while it is still 0, then resets it.
     */
    private int start_play_state = 0;
    private int stream_id;
    private String startTime = null;
    /**
     * 1 renders into view1 and 4 into view4; any other value leaves frames unrendered.
     */
    private int playflag = 1;
    /**
     * Set by thread_play from the native audio query; a value of 1 starts thread_audio.
     */
    private int audioexist = 0;//音频开关
    private int p2ptalkexist = 0;//p2p对讲开关
    /**
     * A size of zero or less forces p2ptalkexist to -1 before the listener is told.
     */
    private int p2pAudioSendsize = 0;
    /**
     * While this and bTalking are both 0, thread_audio only sleeps instead of reading audio
     * frames.
     */
    private int audiostatus = 0;//音频播放状态

    /**
     * Read by thread_audio together with audiostatus.
     */
    private int bTalking = 0;//音频状态标识
    private String myTag = "";

    /**
     * Takes the native interface and CTalk singletons and picks the pixel format once;
     * set_surfaceview1 and set_surfaceview4 depend on pix_fmt being fixed here.
     */
    public CPlayerEx(Context context, int id, OnPlayerCallbackListener mplistener) {
        cxt = context;
        index = id;

        callback = mplistener;
        onvif_c2s = onvif_c2s_interface.getInstance();//基本接口类初始化
        m_voice_talk = CTalk.getInstance();
        video_params = new CVideoParams();
        //对于android g30以下的apk，只能采用渲染成RGB565格式

        String version = Build.VERSION.RELEASE;
        // The major version is the part before the first dot, e.g. "4.4" gives 4 and "10" gives 10.
        int majorVersion = Integer.parseInt(version.split("\\.")[0]);
        // A major version of 3 or more uses YUV420, so "4.4" gives pix_fmt 0 and "2.3" gives
        // pix_fmt 1.
        if (majorVersion >= 3) {
            pix_fmt = 0;
        } else {
            pix_fmt = 1;
        }
    }

    public void setPlayFlag(int p) {
        this.playflag = p;
    }

    /**
     * Must be called before playback starts, because do_render calls renderer1 without a null
     * check.
     */
    @SuppressLint("NewApi")
    public void set_surfaceview1(GLSurfaceView surfaceview) {
        gl_view1 = surfaceview;//OpenGl渲染view1
        if (pix_fmt == 0) {
            renderer1 = new CYUV420Render(this.cxt);
            // GLSurfaceView requires the client version to be set before setRenderer.
            gl_view1.setEGLContextClientVersion(2);
        } else if (pix_fmt == 1) {
            renderer1 = new CRGB565Render(this.cxt);
        }

        gl_view1.setRenderer(renderer1);
        // Frames are drawn only when requestRender is called, which do_render does once per
        // rendered frame.
        gl_view1.setRenderMode(gl_view1.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * A null view clears gl_view4 but keeps any existing renderer4; do_render then skips
     * renderer4.init, and stop_play still releases it.
     */
    public void set_surfaceview4(GLSurfaceView surfaceview) {
        if (surfaceview == null) {
            gl_view4 = null;
            return;
        }

        gl_view4 = surfaceview;
        if (pix_fmt == 0) {
            renderer4 = new CYUV420Render(this.cxt);
            gl_view4.setEGLContextClientVersion(2);
        } else if (pix_fmt == 1) {
            renderer4 = new CRGB565Render(this.cxt);
        }

        gl_view4.setRenderer(renderer4);
        gl_view4.setRenderMode(gl_view4.RENDERMODE_WHEN_DIRTY);
    }

    public int get_index() {
        return index;
    }

    private String process_rtsp_url(String url)//处理rtsp地址，改为本地地址
    {
        String old = url.substring(7);
        int i = old.indexOf(':');

        if (i > 0) {
            old = old.substring(0, i);
        } else {
            i = old.indexOf('/');
            if (i > 0) {
                old = old.substring(0, i);
            }
        }

        return url.replace(old, "127.0.0.1");//local address
    }

    //接口启动播放 (Live EncoderID ChannelID Stream)
    public int start_play(String url, String did, String name, String passw, int id, int fps, int type, int chl, int stm, String tag) {
        // Stopping first tears down any previous thread and native player before the fields it
        // reads are overwritten.
        this.stop_play();
        // Only type 0 rewrites rtsp_url; other types leave the previous value.
        if (type == 0) {
            rtsp_url = process_rtsp_url(url);
        }
        dev_id = did;
        user = name;
        pass = passw;
        index = id;
        frame_rate = fps;
        play_type = type;
        chl_id = chl;
        stream_id = stm;
        myTag = tag;
        playing = true;
        playthread = new Thread(new thread_play());
        playthread.start();
        // Always returns 0; failures reach the caller only through OnPlayStatusChanged from
        // thread_play.
        return 0;
    }

    //接口启动回放 (PlayBack  EncoderID  ChannelID  Stream  StartTime)
    public int startPlayBack(String did, String name, String passw, int id, int fps, int type, int chl, int stm, String StartTime) {
        this.stop_play();
        dev_id = did;
        user = name;
        pass = passw;
        index = id;
        frame_rate = fps;
        play_type = type;
        chl_id = chl;
        stream_id = stm;
        // startTime is used only by the type 11 path in thread_play; myTag keeps its earlier
        // value.
        startTime = StartTime;

        playing = true;
        playthread = new Thread(new thread_play());
        playthread.start();
        return 0;
    }


    public void stop_play() {
        // With no play thread nothing native is stopped or released.
        if (playthread == null)
            return;

        playing = false;
        try {
            // Waits at most 1 s for do_render to see playing as false; the audio thread is then
            // joined with no time limit.
            playthread.join(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (audiothread != null) {
            try {
                audiothread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The stop call matches the create call that thread_play chose for play_type.
        if (play_type == 0) {//RTSP URL
            onvif_c2s.SuspendPlay(playhandle);
        } else if (play_type == 1)//实时播放
        {
            int ret;
            if (start_play_state == 0) {
                Log.e("DEBUG", "PlayerSuspend---1");
                onvif_c2s.PlayerSuspend(dev_id, chl_id);
                Log.e("DEBUG", "PlayerSuspend---2");
            }
            ret = onvif_c2s.PlayerStop(dev_id, chl_id);
            Log.e("DEBUG", "PlayerStop   " + ret);
        } else if (play_type == 11) {//回放
            int ret;
            if (start_play_state == 0) {
                Log.e("DEBUG", "ReplayerSuspend---1");
                onvif_c2s.ReplayerSuspend(dev_id, chl_id);
                Log.e("DEBUG", "ReplayerSuspend---2");
            }

            ret = onvif_c2s.ReplayerStop(dev_id, chl_id);
            Log.e("DEBUG", "ReplayerStop   " + ret);
        }
        playthread = null;
        audiothread = null;
        audiostatus = 0;
        start_play_state = 0;
        // Makes getReplayUtcTime report 0 once playback is stopped.
        cur_utcTime = 0;

        isPlaying = false;
        isCache = false;
        cacheProgress = -1;

        // Both the player and the replayer are released whatever play_type was.
        onvif_c2s.ReleasePlayer(dev_id, chl_id);
        onvif_c2s.ReplayerRelease(dev_id, chl_id);

        if (renderer1 != null) {
            renderer1.realease();
        }
        if (renderer4 != null) {
            renderer4.realease();
        }
    }

    //是否播放音频
    public int Setaudiostatus(int status) {
        // Dispatches on play_type. audiostatus is recorded only when the native call returns 0,
        // and -1 comes back on native failure or an unknown type. A nonzero status wakes
        // thread_audio from its idle sleep.
        int res;
        if (play_type == 0) {//RTSP URL
            res = onvif_c2s.Setaudiostatus(playhandle, status);
            if (res == 0) {
                audiostatus = status;
                return 0;
            } else {
                return -1;
            }
        } else if (play_type == 1)//实时播放
        {
            res = onvif_c2s.SetAudioStatus(dev_id, chl_id, status);
            if (res == 0) {
                audiostatus = status;
                return 0;
            } else {
                return -1;
            }
        } else if (play_type == 11)//回放
        {
            res = onvif_c2s.ReplayeSetAudioStatus(dev_id, chl_id, status);
            if (res == 0) {
                audiostatus = status;
                return 0;
            } else {
                return -1;
            }
        }

        return -1;
    }

    //回调缓存
    public CCommonParams get_capture()//主要功能是截取GLSurfaceView缓存
    {
        // The planes stay null until do_render has received its first sized frame, so capture
        // yields null before then.
        if (buffer0 == null || buffer1 == null || buffer2 == null) {
            return null;
        }
        byte[] cur_buffer0;
        byte[] cur_buffer1;
        byte[] cur_buffer2;
        // Copies under the same lock do_render holds while the native call writes into these
        // planes.
        synchronized (this) {
            cur_buffer0 = buffer0.clone();
            cur_buffer1 = buffer1.clone();
            cur_buffer2 = buffer2.clone();
        }
        // Sized like a YUV420 frame, e.g. 640x480 gives 460800 bytes; the encoder's return value
        // is the JPEG length used for curparam.len.
        byte[] cur_jpgbuffer = new byte[width * height * 3 / 2];
        int res = onvif_c2s.c2d_yuv420_to_jpg_fun(width, height, linesize, cur_buffer0, cur_buffer1, cur_buffer2, cur_jpgbuffer);
        if (res <= 0) {
            return null;
        }
        CCommonParams curparam = new CCommonParams();
        curparam.len = res;
        curparam.data = cur_jpgbuffer;
        return curparam;

    }

    public int get_capture_file(String fname)//主要功能是截取当前播放该窗口的图片，并且存为文件
    {
        // -99 means no frame has been received yet; any other value comes from the native encoder.
        if (buffer0 == null || buffer1 == null || buffer2 == null) {
            return -99;
        }
        byte[] cur_buffer0;
        byte[] cur_buffer1;
        byte[] cur_buffer2;
        synchronized (this) {
            cur_buffer0 = buffer0.clone();
            cur_buffer1 = buffer1.clone();
            cur_buffer2 = buffer2.clone();
        }
        return onvif_c2s.c2d_yuv420_to_jpgfile_fun(width, height, linesize, cur_buffer0, cur_buffer1, cur_buffer2, fname);
    }

    /**
     * Set after the first sized frame; only then can the 1000-miss timeout in do_render fire.
     */
    private boolean isPlaying = false;
    /**
     * Set while the native call reports buffering; the next good frame clears it and reports
     * status 3.
     */
    private boolean isCache = false;
    /**
     * Last buffering progress sent to the listener, -1 when none, so each value is reported once.
     */
    private int cacheProgress = -1;

    /**
     * Planes owned by renderer1, filled by the native frame calls and read by the renderers and
     * the capture methods.
     */
    byte[] buffer0 = null;
    byte[] buffer1 = null;
    byte[] buffer2 = null;
    /**
     * Copied from the stream parameters when the planes are fetched; the capture methods use them.
     */
    int width;
    int height;
    int linesize;
    byte[] jpgbuffer = null;
    onvif_c2s_interface onvif_c2s = null;

    /**
     * Runs on playthread: creates the handle for play_type, starts the stream, then blocks in
     * do_render.
     */
    class thread_play implements Runnable {

        @Override
        public void run() {
            //启动流程
            audioexist = 0;
            int res = -1;
            if (play_type == 0)//RTSP URL
            {
                playhandle = onvif_c2s.createRtspClient(rtsp_url, dev_id, user, pass, pix_fmt, 1);
            } else if (play_type == 1)//实时播放
            {
                playhandle = onvif_c2s.CreatePlayer(dev_id, user, pass, chl_id, pix_fmt);
            } else if (play_type == 11)//11完整回放
            {
                playhandle = onvif_c2s.ReplayerCreate(dev_id, user, pass, chl_id, pix_fmt);
            }
            // A positive handle means creation succeeded; the frame-rate call is made for every
            // play_type.
            if (playhandle > 0) {
                onvif_c2s.setRtspClientFramerate(playhandle, frame_rate);
                if (play_type == 0) {
                    res = onvif_c2s.StartPlayUrlEx(playhandle);
                } else if (play_type == 1) {
                    res = onvif_c2s.StartPlay(dev_id, chl_id, stream_id);
                    // Recorded even if res is not 0, so stop_play skips the suspend step after any
                    // start attempt.
                    start_play_state = 1;
                    Log.e("DEBUG", "StartPlay   " + res);
                } else if (play_type == 11) {
                    res = onvif_c2s.ReplayerStartBytime(dev_id, chl_id, startTime);
                    start_play_state = 1;
                    Log.e("DEBUG", "ReplayerStartBytime   " + res);
                }
            }
            //start
            if (playhandle > 0 && res == 0) {
                if (play_type == 0) {
                    audioexist = onvif_c2s.Streamexists(playhandle);
                } else if (play_type == 1) {
                    audioexist = onvif_c2s.PlayerHasAudio(dev_id, chl_id);
                } else if (play_type == 11) {
                    audioexist = onvif_c2s.ReplayeHasAudio(dev_id, chl_id);
                }

                p2ptalkexist = onvif_c2s.p2ptalkenable(playhandle);
                p2pAudioSendsize = onvif_c2s.p2psendsize(playhandle);
                if (p2pAudioSendsize <= 0) {
                    p2ptalkexist = -1;
                }
                callback.OnAudiosStatusChanged(index, audioexist, p2ptalkexist, playhandle, p2pAudioSendsize);
                if (audioexist == 1) {
                    audiothread = new Thread(new thread_audio());
                    audiothread.start();
                }

                // Blocks until playing is false or do_render breaks out on an error.
                do_render(video_params);
            } else {
                callback.OnPlayStatusChanged(index, res, myTag, 0);
            }

            // Only RTSP handles are stopped here; live and replay players are stopped in
            // stop_play.
            if (playhandle > 0) {
                if (play_type == 0) {
                    onvif_c2s.StopPlay(playhandle);
                }
            }
            playhandle = 0;
        }
    }

    //线程，真正播放才可调用
    void do_render(CVideoParams video_params) {
        // Pulls frames under the instance lock, paces them by timestamp and renders into the view
        // chosen by playflag. Status codes go to the listener: 1 started, 2 buffering with
        // progress, 3 buffering ended, -1 failed, -99 lost.
        int res;
        CVideoStreamParams video_stream_params = new CVideoStreamParams();

        long oldtime = 0;
        long base_timestamp = 0;
        boolean bFirstRender = false;
        int missCount = 0;
        boolean gotFrame = false;
        // Null planes and a zero size make the first reported frame size differ, which forces the
        // setup branch below.
        buffer0 = null;
        buffer1 = null;
        buffer2 = null;
        cur_width = 0;
        cur_height = 0;
        while (playing) {
            synchronized (this) {
                if (play_type == 11) {
                    // Replay frames also update cur_utcTime under the lock that getReplayUtcTime
                    // uses; a datetime of 0 is ignored.
                    res = onvif_c2s.ReplayeGetVideoFrame(playhandle, video_stream_params, buffer0, buffer1, buffer2, cur_width, cur_height);
                    if (res == 0 && video_stream_params.datetime != 0) {
                        cur_utcTime = video_stream_params.datetime;
                    }
                } else {
                    res = onvif_c2s.GetVideoFrame(play_type, playhandle, video_stream_params, buffer0, buffer1, buffer2, cur_width, cur_height);//缓存图像数据
                }
            }
            if (res == 0) {
                gotFrame = true;
                missCount = 0;
                // A new size re-initialises the renderers, fetches fresh planes and resets the
                // pacing baseline; this frame is skipped with continue.
                if (cur_width != video_stream_params.width || cur_height != video_stream_params.height) {//根据分辨率和像素格式，建立软渲染实例，主要控制缓存
                    cur_width = video_stream_params.width;
                    cur_height = video_stream_params.height;

                    renderer1.init(video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);
                    if (gl_view4 != null)
                        renderer4.init(video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);

                    callback.GetWidthAndHeight(index, video_stream_params.width, video_stream_params.height);

                    oldtime = System.currentTimeMillis();
                    base_timestamp = video_stream_params.timestamp;
                    buffer0 = renderer1.get_data0();
                    buffer1 = renderer1.get_data1();
                    buffer2 = renderer1.get_data2();

                    // Missing planes end playback with status -1.
                    if (buffer0 == null || buffer1 == null || buffer2 == null) {
                        playing = false;
                        callback.OnPlayStatusChanged(index, -1, myTag, 0);
                        break;
                    }
                    Log.e("DEBUG", "" + buffer0.length + "   " + buffer1.length + "   " + buffer2.length + "   linesize0" + video_stream_params.linesize0);
                    width = video_stream_params.width;
                    height = video_stream_params.height;
                    linesize = video_stream_params.linesize0;

                    callback.OnPlayStatusChanged(index, 1, myTag, 0);
                    isPlaying = true;
                    continue;
                }
                // Resets the baseline so time spent buffering is not treated as lag to catch up.
                if (isCache) {
                    isCache = false;
                    oldtime = System.currentTimeMillis();
                    base_timestamp = video_stream_params.timestamp;
                    callback.OnPlayStatusChanged(index, 3, myTag, 0);//对于接口层的回调
                    cacheProgress = -1;
                }

                long curtime = System.currentTimeMillis();
                long curr_timestamp = video_stream_params.timestamp;
                // Sleeps until wall time catches up with stream time, with both in ms. With base
                // 1000, frame 1400 and 300 ms elapsed, diff is 100 and the loop sleeps 100 ms. A
                // diff under 10 is skipped, and a frame that is late is drawn at once.
                if (curtime - oldtime < curr_timestamp - base_timestamp) {
                    int diff = (int) (curr_timestamp - base_timestamp - (curtime - oldtime));
                    if (diff >= 10) {
                        try {
                            // Long waits are cut into 100 ms steps that check playing, so a stop
                            // is seen quickly. A diff of 750 sleeps 7x100 then 50.
                            if (diff > 500) {
                                while (diff > 0 && playing) {
                                    if (diff >= 100) {
                                        Thread.sleep(100);
                                    } else {
                                        Thread.sleep(diff);
                                    }
                                    diff -= 100;
                                }
                            } else {
                                Thread.sleep(diff);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Tells the listener once per do_render call that capture is possible, before the
                // first frame is drawn.
                if (bFirstRender == false) {
                    bFirstRender = true;
                    callback.OnCaptureEnable(index);
                }
                if (playflag == 1 && gl_view1 != null) {
                    renderer1.render(buffer0, buffer1, buffer2);
                    gl_view1.requestRender();
                } else if (playflag == 4 && gl_view4 != null) {
                    renderer4.render(buffer0, buffer1, buffer2);
                    gl_view4.requestRender();
                }
            } else {
                // A positive result is buffering progress and does not count as a miss.
                if (res > 0) {
                    if (!isCache) {
                        isCache = true;
                    }
                    if (cacheProgress != res) {
                        cacheProgress = res;
                        callback.OnPlayStatusChanged(index, 2, myTag, res);
                    }
                } else {
                    // Each miss sleeps 10 ms, and missCount resets on every frame. About 30 s with no
                    // frame ever ends with -1. About 10 s of misses after playback started ends
                    // with -99.
                    missCount++;
                    try {
                        if (gotFrame == false && missCount == 3000) {
                            playing = false;
                            callback.OnPlayStatusChanged(index, -1, myTag, 0);
                            break;
                        } else if (isPlaying && missCount == 1000) {
                            playing = false;
                            callback.OnPlayStatusChanged(index, -99, myTag, 0);
                            break;
                        } else
                            Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }
            }
        }
    }

    CTalk m_voice_talk;
    private int cur_width = 0;
    private int cur_height = 0;

    //e：getAudioframe和play函数运行线程
    class thread_audio implements Runnable//类内部类，调用外部类方法
    {
        @Override
        public void run() {
            int res;
            CAudioParams audio_stream_params = new CAudioParams();
            byte[] data = new byte[2048];
            while (playing) {
                if (audiostatus == 0 && bTalking == 0) {
                    try {
                        Thread.sleep(400);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                // Uses the outer instance lock, so audio and video native reads never run at the
                // same time.
                synchronized (CPlayerEx.this) {
                    if (play_type == 11) {
                        res = onvif_c2s.ReplayeGetAudioFrame(playhandle, audio_stream_params, data);
                    } else {
                        res = onvif_c2s.GetAudioFrame(play_type, playhandle, audio_stream_params, data);
                    }
                }
                if (res == 0) {
                    m_voice_talk.vv_voice_play(data, audio_stream_params.len);
                } else if (res >= 0) {
                    break;
                } else {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public float getMaxXoffset() {
        // The casts expect the YUV420 renderer, i.e. pix_fmt 0; any playflag other than 1 reads
        // renderer4.
        return playflag == 1 ? ((CYUV420Render) renderer1).getMaxXoffset() : ((CYUV420Render) renderer4).getMaxXoffset();
    }

    /**
     * Replay position taken from native frame datetimes; 0 means none yet or stopped.
     */
    private int cur_utcTime = 0;

    public int getReplayUtcTime() {
        synchronized (this) {
            return cur_utcTime;
        }
    }

    /**
     * Passes the point to the active view's YUV420 renderer. requestRender is needed because
     * WHEN_DIRTY mode draws nothing otherwise.
     */
    public void DisplayChange(display_point displaypoint) {
        if (playflag == 1) {
            ((CYUV420Render) renderer1).DisplayChange(displaypoint);
            gl_view1.requestRender();
        } else if (playflag == 4) {
            ((CYUV420Render) renderer4).DisplayChange(displaypoint);
            gl_view4.requestRender();
        }
    }
}
