/*
 * Runs one-to-one WebRTC calls over a socket signaling channel, with camera or screen video,
 * microphone audio, a peer-to-peer data channel and optional MP4 recording of the local or remote
 * video; subclasses receive events through the abstract callbacks. SetLangSocketUrl stores the
 * socket URL, ICE server and context, and InitSocket logs in. InitForVideo, InitForShowScreen plus
 * onForScreen, or initAudio then build the factory and local tracks, and Start begins capture.
 * Signaling is a sequence of JSON messages whose "type" is call, called, offer, answer, candidate
 * or stop; LangSocket.onMessage dispatches them, gated by isCallRequested and isCallAccepted. The
 * peer connection is created lazily and takes only the local tracks that already exist, and
 * strToId names the peer that every outgoing message goes to.
 */
package com.belraren.langrtclib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.belraren.langsocketlib.LangSocketBase;
import com.belraren.langsocketlib.LangSocketLib;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.JavaAudioDeviceModule;

public abstract class LangRtcBase {

    private static final String TAG = "LangRtcBase";
    /**
     * Request code passed to startActivityForResult in GetScreen; the activity's result must then
     * be handed to onForScreen.
     */
    private static final int CAPTURE_PERMISSION_REQUEST_CODE = 1;//录屏返回码

    /**
     * Static, so all instances share it; each constructor call replaces it, so every instance then
     * uses the most recently created EGL context for capture, codecs and recording.
     */
    public static EglBase g_mRootEglBase = null;
    /**
     * Set only by SetLangSocketUrl, which must run before any Init method, because the factory,
     * audio device module and capturers all read this context.
     */
    public static Context g_hContext = null;
    public static final String VIDEO_TRACK_ID = "1";
    public static final String AUDIO_TRACK_ID = "2";

    /**
     * Used by createPeerConnection as the single ICE server, with strStunName as username and
     * strStunPass as password.
     */
    public static String strSturnServer;
    public static String strStunName;
    public static String strStunPass;

    /**
     * Values of the "type" key in signaling JSON; the same strings are written when sending and
     * matched in LangSocket.onMessage, so both peers must agree on them.
     */
    String CALLSTACT_CALL           = "call";
    String CALLSTACT_CALLED         = "called";
    String CALLSTACT_CALLNO         = "callno";
    String CALLSTACT_STOP           = "stop";
    String CALLSTACT_CANDIDATE      = "candidate";
    String CALLSTACT_OFFER          = "offer";
    String CALLSTACT_ANSWER         = "answer";

    /**
     * Created by InitSocket; doCall, doEnCall, doDisCall, doStop, doAnswerCall and onIceCandidate
     * send through it, so InitSocket must be called before any call-control method.
     */
    private LangSocket  pLangSocket = null;

    private String      strUserId;
    private String      strFatherName;
    /**
     * Room joined automatically in LangSocket.onLogin when isaddroom is true.
     */
    private String      strRoomID   = null;
    private boolean     isaddroom   = false;

    /**
     * Set on the caller by doStartCall and on the callee by onDataChannel; SendP2pData does
     * nothing while it is null.
     */
    private DataChannel pP2pDataChannel = null;
    /**
     * Peer that all signaling is sent to; doCall sets it, every incoming socket message overwrites
     * it with that message's strTo, and StopCapture clears it to an empty string.
     */
    private String      strToId     = "";
    /**
     * Volatile because they are written by the app thread and read in socket callbacks; they
     * decide whether a received "called" or "offer" message is acted on.
     */
    private volatile boolean isCallRequested = false;
    private volatile boolean isCallAccepted  = false;

    private PeerConnectionFactory      mPeerConnectionFactory = null;
    private VideoCapturer mVideoCapturer=null;
    private CameraVideoCapturer cameraVideoCapturer=null;
    /**
     * Views given to InitForVideo or InitForShowScreen; hangup releases them and sets them to
     * null.
     */
    SurfaceViewRenderer mLocalSurfaceView = null;
    SurfaceViewRenderer mRemoteSurfaceView = null;
    private PeerConnection mPeerConnection = null;
    private SurfaceTextureHelper mSurfaceTextureHelper = null;
    private VideoTrack mVideoTrack = null;
    private AudioTrack mAudioTrack = null;
    /**
     * Capture size and rate read by Start; the defaults ask for 1280x720 at 30 fps, and SetDpi
     * only takes effect on the next Start.
     */
    private int nVideoWidth  = 1280;
    private int nVideoHeight = 720;
    private int nVideoFps    = 30;
    /**
     * True between Start and StopCapture; hangup uses it to decide whether to stop the internal
     * tracer.
     */
    private boolean isstart  = false;
    /**
     * Android audio source id; passed to the audio device module only when isModemMic is true at
     * factory creation.
     */
    private int audioSource=0;

    /**
     * Recording sink created by StartMp4; it also receives microphone samples from the audio
     * device module callback while iswithAudio is true.
     */
    private VideoFileRenderer videoFileRenderer;
    private String filePath = "";
    private int mp4width =480;
    private int mp4height = 640;
    private boolean iswithAudio=false;

    /**
     * Static, so a frame rate or key frame interval set through SetMp4Dpi on one instance applies
     * to every instance.
     */
    private static int FRAME_RATE = 30; //fps
    private static int IFRAME_INTERVAL = 5; // 关键帧间隔
    private boolean ismp4=false;
    private boolean isAudioTrack = false;
    /**
     * Encoder bitrate in bits per second for recording; 6000000 is 6 Mbit/s.
     */
    private int BIT_RATE = 6000000;
    private boolean isModemMic=false;
    /**
     * Remembers which track StartMp4 attached to, so StopMp4 removes the sink from that same
     * track.
     */
    private boolean islocal=true;

    private PeerConnectionFactory.Builder builder;
    private JavaAudioDeviceModule.Builder admBuilder;
    /**
     * Remote non-video track from onAddTrack; SetPlayAudio toggles it.
     */
    private MediaStreamTrack audiotrack;
    /**
     * Remote video track from onAddTrack; stays null until the peer's video arrives, so remote
     * recording or view changes before that do nothing.
     */
    private VideoTrack remoteVideoTrack;
    /**
     * Sender returned by StartAudioTrack's addTrack; StopAudioTrack removes it from the
     * connection.
     */
    private RtpSender audiortpSender;
    private List<String> mediaStreamLabels;

    public LangRtcBase() {
        // The EGL context must exist before any factory, texture helper or renderer is built,
        // because they all take its base context.
        g_mRootEglBase = EglBase.create();
    }

//Interfaces
    public static void SetLangSocketUrl(boolean isArrayUrl , Context hContext, String strWebSocket , String strStunServer , String strName , String strPass){
        // isArrayUrl chooses whether the string goes to setWebSocketURLS or setWebSocketURL of the
        // socket library.
        if(isArrayUrl) {
            LangSocketLib.setWebSocketURLS(hContext, strWebSocket);
        } else {
            LangSocketLib.setWebSocketURL(hContext, strWebSocket);
        }
        g_hContext = hContext;
        strSturnServer = strStunServer;
        strStunName    = strName;
        strStunPass    = strPass;
    }
    public String GetUserID(){
        return strUserId;
    }
    /**
     * Keeps the room settings for onLogin, then starts the login whose callbacks arrive on
     * LangSocket.
     */
    public void InitSocket(String strPid , String strRoomID , boolean isaddroom){
        this.strFatherName = strPid;
        this.strRoomID     = strRoomID;
        this.isaddroom     = isaddroom;
        pLangSocket = new LangSocket();
        pLangSocket.StartLoginAsFather(strPid, null);
    }
    public EglBase GetRootEglBase(){
        return g_mRootEglBase;
    }
    /**
     * Order matters: the factory must exist before the video source, and the capturer must be
     * initialized with the texture helper and the source's observer before the track is built and
     * before Start. At least one camera must yield a capturer, since the result is used
     * immediately.
     */
    public void  InitForVideo(boolean isUsbCamera , SurfaceViewRenderer pLocalSurfaceView , SurfaceViewRenderer pRemoteSurfaceView){

        mLocalSurfaceView = pLocalSurfaceView;
        mRemoteSurfaceView = pRemoteSurfaceView;
        mPeerConnectionFactory = createPeerConnectionFactory(g_hContext);
        mSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", g_mRootEglBase.getEglBaseContext());
        VideoSource     	 pVideoSource   = mPeerConnectionFactory.createVideoSource(false);
        mVideoCapturer = createVideoCapturer();


        mVideoCapturer.initialize(mSurfaceTextureHelper, g_hContext.getApplicationContext(), pVideoSource.getCapturerObserver());

        mVideoTrack = mPeerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, pVideoSource);
        mVideoTrack.setEnabled(true);
        if (mLocalSurfaceView != null) {
            mVideoTrack.addSink(mLocalSurfaceView);
        }
        // The flag only decides whether a local audio track is created here; the track is added to
        // the connection only if it exists when createPeerConnection runs.
        if(isUsbCamera){
            AudioSource  pAudioSource   = mPeerConnectionFactory.createAudioSource(new MediaConstraints());
            mAudioTrack = mPeerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID , pAudioSource);
            mAudioTrack.setEnabled(isUsbCamera);
        }


    }
    /**
     * Builds a fresh factory with no video; with isaudio false nothing but the factory is made.
     */
    public void initAudio(boolean isaudio){
        mPeerConnectionFactory = createPeerConnectionFactory(g_hContext);
        if(isaudio){
            AudioSource  pAudioSource   = mPeerConnectionFactory.createAudioSource(new MediaConstraints());
            mAudioTrack = mPeerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID , pAudioSource);
            mAudioTrack.setEnabled(isaudio);
        }
    }

    public int getAudioSource(){
        return audioSource;
    }
    /**
     * Affects mAudioTrack, which is the local track here; does nothing until one of the Init
     * methods or StartAudioTrack has created it.
     */
    public void  SetVolume(double num){
        if(mAudioTrack!=null){
            mAudioTrack.setVolume(num);
        }
    }
    /**
     * Stores recording settings only; nothing is created until StartMp4. The stored width and
     * height are not read by StartMp4.
     */
    public void initMp4(String path,int width,int height,boolean iswithAudio){
        this.filePath=path;
        this.mp4width=width;
        this.mp4height=height;
        this.iswithAudio=iswithAudio;
    }
    /**
     * The parameter names shadow the fields, so the assignments go through this; two of the three
     * targets are static.
     */
    public void SetMp4Dpi(int frameRate,int BIT_RATE,int IFRAME_INTERVAL){
        this.BIT_RATE=BIT_RATE;
        this.FRAME_RATE=frameRate;
        this.IFRAME_INTERVAL=IFRAME_INTERVAL;
    }

    public void SetModemMic(int AudioSource,boolean isModemMic){
        this.audioSource=AudioSource;
        this.isModemMic=isModemMic;
    }

    public VideoFileRenderer getVideoFileRenderer() {
        return videoFileRenderer;
    }

    /**
     * Creates the recorder and attaches it as a sink to the local track or, with isLocal false, to
     * the remote track. If the file cannot be opened the renderer is dropped and ismp4 stays
     * false; if the chosen track is still null the renderer is created but receives no frames.
     */
    public void StartMp4(boolean isLocal){
        this.islocal=isLocal;
        try {
            videoFileRenderer = new VideoFileRenderer(
                    filePath,
                    g_mRootEglBase.getEglBaseContext(),FRAME_RATE,BIT_RATE,IFRAME_INTERVAL,iswithAudio);
            if(isLocal){
                if(mVideoTrack!=null){
                    mVideoTrack.addSink(videoFileRenderer);
                    Log.e(TAG, "StartMp4:本地"+filePath );
                }
            }else{
                if(remoteVideoTrack!=null){
                    remoteVideoTrack.addSink(videoFileRenderer);
                    Log.e(TAG, "StartMp4:远程" );
                }
            }

        }catch (IOException e){
            e.printStackTrace();
            videoFileRenderer=null;
            return;
        }
        // Reached only when the renderer was built, so ismp4 reports a started recording even if
        // no track was attached.
        ismp4=true;
    }

    /**
     * Detaches and releases the renderer from the track chosen at StartMp4. If that track is null
     * the renderer is neither released nor cleared.
     */
    public void StopMp4(){
        try {
            if(islocal){
                if(videoFileRenderer!=null&&mVideoTrack!=null){
                    mVideoTrack.removeSink(videoFileRenderer);
                    videoFileRenderer.release();
                    videoFileRenderer=null;
                }
            }else{
                if(videoFileRenderer!=null&&remoteVideoTrack!=null){
                    remoteVideoTrack.removeSink(videoFileRenderer);
                    videoFileRenderer.release();
                    videoFileRenderer=null;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "StopMp4-error:"+e.toString() );
        }

        // iswithAudio is cleared too, so audio is recorded next time only if initMp4 is called
        // again with true.
        ismp4=false;
        iswithAudio=false;

    }
    public boolean isRecordmp4(){
        return ismp4;
    }

    /**
     * Only stores values for the next Start; use ChangeCaptureFormaDpi to change a running
     * capture.
     */
    public void  SetDpi( int nWidth , int nHeight , int nFPS ){
        nVideoWidth  = nWidth;
        nVideoHeight = nHeight;
        nVideoFps    = nFPS;
    }
    /**
     * Moves the remote video from the view given at init to the new view; does nothing before
     * onAddTrack has set remoteVideoTrack.
     */
    public void ChangeRemoteSurfaceView(SurfaceViewRenderer remoteSurfaceView){
        if(remoteVideoTrack!=null){
            if (mRemoteSurfaceView != null){
                remoteVideoTrack.removeSink(mRemoteSurfaceView);
                Log.e("SurfaceView", "removeSink" );
            }
            if(remoteSurfaceView!=null){
                remoteVideoTrack.addSink(remoteSurfaceView);
                Log.e("SurfaceView", "addSink" );
            }
            remoteVideoTrack.setEnabled(true);
        }
    }
    /**
     * Same swap for the local preview; mLocalSurfaceView keeps the view passed at init.
     */
    public void  ChangeLocalSurfaceView( SurfaceViewRenderer pLocalSurfaceView){
        if(mVideoTrack!=null){
            if (mLocalSurfaceView != null) {
                mVideoTrack.removeSink(mLocalSurfaceView);
            }
            if(pLocalSurfaceView!=null){
                mVideoTrack.addSink(pLocalSurfaceView);
            }
            mVideoTrack.setEnabled(true);
        }
    }

    /**
     * Requires InitForVideo or onForScreen to have set mVideoCapturer; isstart is set even when
     * there is no capturer.
     */
    public void  Start(){
        if(mVideoCapturer!=null){
            mVideoCapturer.startCapture(nVideoWidth, nVideoHeight, nVideoFps);
        }
        isstart=true;
        Log.e("startCapture", "nVideoWidth:"+nVideoWidth+"nVideoHeight:"+nVideoHeight+"nVideoFps:"+nVideoFps );
    }
    /**
     * Also clears strToId, so signaling sent after this and before the next doCall or incoming
     * message goes to an empty user id.
     */
    public void  StopCapture() throws InterruptedException{
        strToId = "";
        if(mVideoCapturer!=null&&isstart){
            mVideoCapturer.stopCapture();
        }
        isstart=false;
    }
    public void   ChangeCaptureFormaDpi( int nWidth , int nHeight , int nFPS ){
        if(mVideoCapturer!=null){
            mVideoCapturer.changeCaptureFormat(nWidth, nHeight, nFPS);
        }
    }
    public void  SetAudio(boolean bISAudio){
        if (mAudioTrack!=null){
            mAudioTrack.setEnabled(bISAudio);
            Log.e("SetAudio", "bISAudio:"+bISAudio );
        }
    }
    /**
     * Turns playout of all received audio on or off at the connection level, unlike SetPlayAudio,
     * which toggles only the stored remote track.
     */
    public void SetReceiveAudioPlay(boolean bISAudio){
        if(mPeerConnection!=null){
            mPeerConnection.setAudioPlayout(bISAudio);
        }
    }
    public void SetPlayAudio( boolean bISAudio){
        if(audiotrack!=null){
            audiotrack.setEnabled(bISAudio);
        }

    }
    /**
     * Adds a new local audio track to a connection and renegotiates by sending a fresh offer to
     * strToId. The connection is created first if needed, which also adds any existing local
     * tracks, and mAudioTrack is replaced by the new track.
     */
    public void StartAudioTrack(boolean bISAudio) {
    try {
        if(mPeerConnection==null){
            mPeerConnection=createPeerConnection();
        }
        MediaConstraints pMediaConstraints = new MediaConstraints();
        AudioSource audioSource = mPeerConnectionFactory.createAudioSource(pMediaConstraints);
        mAudioTrack = mPeerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
        mAudioTrack.setEnabled(bISAudio);
        Log.e(TAG, "StartAudioTrack:" + bISAudio);
        if (mPeerConnection != null) {
            audiortpSender = mPeerConnection.addTrack(mAudioTrack, Collections.singletonList("ARDAMS"));
        }
        isAudioTrack=true;
        // The offer is sent as {"type":"offer","offer":"<json string>"}, where the inner string
        // holds type and sdp; the receiver parses the "offer" value a second time.
        mPeerConnection.createOffer(new SimpleSdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription origSdp) {
                Log.e(TAG, "Create local offer success: \n");
                mPeerConnection.setLocalDescription(new SimpleSdpObserver(), origSdp);
                if (pLangSocket != null) {
                    JSONObject pJSONObject = new JSONObject();
                    try {
                        pJSONObject.put("type", CALLSTACT_OFFER);
                        JSONObject pSdpJSONObject = new JSONObject();
                        pSdpJSONObject.put("type", CALLSTACT_OFFER);
                        pSdpJSONObject.put("sdp", origSdp.description);
                        pJSONObject.put(CALLSTACT_OFFER, pSdpJSONObject.toString());
                        pLangSocket.SendToUserID(strToId, pJSONObject.toString());
                        Log.e(TAG, "strToId" + strToId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "error:" + e.toString());
                    }
                }
            }
        }, pMediaConstraints);

    }catch (Exception e){
        Log.e(TAG, "StartAudioTrack:error"+e.toString() );
    }
    }
    /**
     * Disables the track and removes its sender, but sends no new offer, so the peer learns of the
     * change only at the next negotiation.
     */
    public void StopAudioTrack() {
        if(mAudioTrack!=null){
            mAudioTrack.setEnabled(false);
        }

        Log.e(TAG, "StopAudioTrack:" );
        if (mPeerConnection != null && audiortpSender !=null) {
            mPeerConnection.removeTrack(audiortpSender);
        }
        isAudioTrack=false;
    }

    public boolean isAudioTrack() {
        return isAudioTrack;
    }

    /**
     * The Buffer is marked non-binary, so the peer's LangDataChannelObserver delivers it through
     * the String branch of onMessage. Null data or no channel is ignored.
     */
    public void  SendP2pData(byte[] SendData){
        Log.e(TAG, "SendData");
        if(pP2pDataChannel!=null){
            if(SendData!=null){
                ByteBuffer pByteBuffer= ByteBuffer.wrap(SendData);
                pP2pDataChannel.send(new DataChannel.Buffer(pByteBuffer,false));
            }
        }
    }
    /**
     * Turns microphone recording for the connection on or off; does nothing before the connection
     * exists.
     */
    public void SetAudioRecording( boolean abool){
        if(mPeerConnection!=null){
            mPeerConnection.setAudioRecording(abool);
        }
    }
    /**
     * Asks the user for screen capture permission; the chosen intent and result code arrive in the
     * activity's result callback and must be passed to onForScreen.
     */
    public void GetScreen(Activity hActivity){
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) g_hContext.getSystemService(
                        Context.MEDIA_PROJECTION_SERVICE);
        hActivity.startActivityForResult(
                mediaProjectionManager.createScreenCaptureIntent(), CAPTURE_PERMISSION_REQUEST_CODE);
    }
    /**
     * Screen sharing setup, first half: builds the factory, texture helper and optional audio
     * track but no video; onForScreen creates the capturer once permission is granted.
     */
    public void InitForShowScreen(boolean isUsbCamera,SurfaceViewRenderer pRemoteSurfaceView){
        Log.e("InitForShowScreen", "bISAudio:"+isUsbCamera );

        mRemoteSurfaceView=pRemoteSurfaceView;
        mPeerConnectionFactory = createPeerConnectionFactory(g_hContext);
        mSurfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", g_mRootEglBase.getEglBaseContext());
        if(isUsbCamera){
            AudioSource  pAudioSource   = mPeerConnectionFactory.createAudioSource(new MediaConstraints());
            mAudioTrack = mPeerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID , pAudioSource);
            mAudioTrack.setEnabled(isUsbCamera);
        }
    }
    /**
     * Returns false and builds nothing unless the user granted capture. On success the screen
     * capturer replaces mVideoCapturer, so Start then captures the screen and cameraVideoCapturer
     * is not set.
     */
    public boolean  onForScreen(Intent intent,int resultCode){
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        Log.e("InitForShowScreen", "onForScreen:" );

        mVideoCapturer=new ScreenCapturerAndroid(intent, new MediaProjection.Callback() {
            @Override
            public void onStop() {
                super.onStop();
            }
        });
        // isScreencast is passed so the video source is created for screen content rather than
        // camera frames.
        VideoSource pVideoSource = mPeerConnectionFactory.createVideoSource(mVideoCapturer.isScreencast());
        mVideoCapturer.initialize(mSurfaceTextureHelper, g_hContext.getApplicationContext(), pVideoSource.getCapturerObserver());
        mVideoTrack = mPeerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, pVideoSource);
        mVideoTrack.setEnabled(true);
        return true;

    }
    /**
     * Prefers the Camera2 API when the device supports it, otherwise Camera1; either way the
     * result may be null when no camera opens.
     */
    private  VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer;
        if(Camera2Enumerator.isSupported(g_hContext)){
            videoCapturer=createCameraCapturer(new Camera2Enumerator(g_hContext));
        }else{
            videoCapturer=createCameraCapturer(new Camera1Enumerator(true));
        }
        return videoCapturer;
    }

    /**
     * Caller side, step one: records the target and sends "call". isCallRequested lets this side
     * act on the "called" reply in LangSocket.onMessage.
     */
    public void doCall(String strToId) {
        this.strToId = strToId;
        isCallRequested = true;
        org.json.JSONObject pJSONObject = new org.json.JSONObject();
        try {
            pJSONObject.put("type", CALLSTACT_CALL);
            pLangSocket.SendToUserID(strToId, pJSONObject.toString());
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller side, step two, run when "called" arrives: creates the connection, the data channel
     * and the offer. isCallAccepted is set here too, so a later "offer" from the peer is also
     * accepted.
     */
    public void doStartCall() {
        isCallAccepted = true;
        if(mPeerConnection==null){
            mPeerConnection = createPeerConnection();
        }
        MediaConstraints pMediaConstraints = new MediaConstraints();

        // Both receive flags make the offer ask for the peer's audio and video even when this side
        // sends none.
        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));

        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));

        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAudioMirroring", "false"));

        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));


        pMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googTypingNoiseDetection", "true"));
        // Added as optional, so the offer does not fail if it is not supported.
        pMediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        //p2p
        DataChannel.Init pInit = new DataChannel.Init();
        pInit.ordered=true;
        pInit.id = 1;
        // Created before createOffer so that the offer describes the data channel; the callee
        // receives its end through onDataChannel.
        pP2pDataChannel = mPeerConnection.createDataChannel("chatchannel", pInit);
        pP2pDataChannel.registerObserver(new LangDataChannelObserver());

        // Only a successful offer is set locally and sent; an offer failure is just logged by
        // SimpleSdpObserver.
        mPeerConnection.createOffer(new SimpleSdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription origSdp) {
                Log.i(TAG, "Create local offer success: \n");
                mPeerConnection.setLocalDescription(new SimpleSdpObserver(), origSdp);

                org.json.JSONObject pJSONObject = new org.json.JSONObject();
                try {
                    pJSONObject.put("type",CALLSTACT_OFFER);
                    org.json.JSONObject pSdpJSONObject = new org.json.JSONObject();
                    pSdpJSONObject.put("type", CALLSTACT_OFFER);
                    pSdpJSONObject.put("sdp", origSdp.description);
                    pJSONObject.put(CALLSTACT_OFFER, pSdpJSONObject.toString());
                    pLangSocket.SendToUserID(strToId, pJSONObject.toString());
                }catch(Exception e) {
                    e.printStackTrace();
                }


            }
        }, pMediaConstraints);

    }


    /**
     * Builds the connection with one ICE server, TCP candidates disabled and continual gathering,
     * then adds the local video and audio tracks that exist at this moment under one stream label.
     * Tracks created later must be added separately, as StartAudioTrack does. Returns null if the
     * factory fails, and callers then use that null.
     */
    public PeerConnection createPeerConnection() {
        Log.i(TAG, "Create PeerConnection ...");
        LinkedList<PeerConnection.IceServer> pIceServer = new LinkedList<>();
        pIceServer.add(PeerConnection.IceServer.builder(strSturnServer).setPassword(strStunPass).setUsername(strStunName).createIceServer());
        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(pIceServer);
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfig.enableDtlsSrtp = true ;

        PeerConnection connection = mPeerConnectionFactory.createPeerConnection(rtcConfig, mPeerConnectionObserver);
        if (connection == null) {
            Log.e(TAG, "Failed to createPeerConnection !");
            return null;
        }
        mediaStreamLabels = Collections.singletonList("ARDAMS");

        if(mVideoTrack!=null){
            connection.addTrack(mVideoTrack, mediaStreamLabels);
        }

        if(mAudioTrack!=null){
            connection.addTrack(mAudioTrack, mediaStreamLabels);
        }

        return connection;
    }

    /**
     * Initializes the WebRTC library and builds the factory with EGL-backed codecs and a Java
     * audio device module. SetModemMic must be called before this for the custom audio source to
     * apply.
     */
    public PeerConnectionFactory createPeerConnectionFactory(Context context) {
        DefaultVideoEncoderFactory encoderFactory;
        DefaultVideoDecoderFactory decoderFactory;
        // The two boolean arguments turn off the Intel VP8 encoder and turn on H.264 High Profile
        // in the default encoder factory.
        encoderFactory = new DefaultVideoEncoderFactory(g_mRootEglBase.getEglBaseContext(), false, true);
        decoderFactory = new DefaultVideoDecoderFactory(g_mRootEglBase.getEglBaseContext());

        PeerConnectionFactory.InitializationOptions initializationOptions =
                PeerConnectionFactory.InitializationOptions.builder(context)
                        .setEnableInternalTracer(true)
                        .createInitializationOptions();
        PeerConnectionFactory.initialize(initializationOptions);

        admBuilder=JavaAudioDeviceModule.builder(g_hContext);
        if(isModemMic&&admBuilder!=null){
            admBuilder.setAudioSource(audioSource);
            Log.e(TAG,"setAudioSource:"+audioSource);
        }
        builder = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory);
        if(admBuilder!=null){
            // Microphone samples from the device module are forwarded to the recorder only while
            // one exists and audio recording was requested in initMp4.
            admBuilder.setSamplesReadyCallback(new JavaAudioDeviceModule.SamplesReadyCallback() {
                @Override
                public void onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples audioSamples) {
                    if(videoFileRenderer!=null&&iswithAudio){
                        videoFileRenderer.onWebRtcAudioRecordSamplesReady(audioSamples);
                    }
                }
            });
        }

        builder.setAudioDeviceModule(admBuilder.createAudioDeviceModule());
        builder.setOptions(null);
        return builder.createPeerConnectionFactory();
    }

    /**
     * Callee side: runs after the remote offer is set, creates the answer, sets it locally and
     * sends it nested under "answer" in the same shape as the offer.
     */
    public void doAnswerCall() {
        Log.d("LangRtcBase", "Answer Call, Wait ...");
        if(mPeerConnection==null){
            mPeerConnection = createPeerConnection();
        }
        MediaConstraints sdpMediaConstraints = new MediaConstraints();
        Log.i("LangRtcBase", "Create answer ...");
        mPeerConnection.createAnswer(new SimpleSdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription origSdp) {
                Log.i(TAG, "Create answer success !");
                mPeerConnection.setLocalDescription(new SimpleSdpObserver(), origSdp);

                JSONObject pJSONObject = new JSONObject();
                try {
                    pJSONObject.put("type", CALLSTACT_ANSWER);
                    JSONObject pSdpJSONObject = new JSONObject();
                    pSdpJSONObject.put("type", CALLSTACT_ANSWER);
                    pSdpJSONObject.put("sdp", origSdp.description);
                    pJSONObject.put(CALLSTACT_ANSWER , pSdpJSONObject.toString());
                    pLangSocket.SendToUserID(strToId, pJSONObject.toString());
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, sdpMediaConstraints);
    }

    /**
     * Tries every front-facing camera first, then the others, and returns the first capturer that
     * is created; returns null when none works. The chosen capturer is also kept for SwitchCamera.
     */
    private  VideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        Log.d(TAG, "Looking for front facing cameras.");

        for (String deviceName : deviceNames) {
            Log.e("videoCapturer", "deviceName111:"+deviceName );
            if (enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    cameraVideoCapturer=videoCapturer;
                    return videoCapturer;
                }else{
                    Log.e("videoCapturer", "videoCapturer111:"+videoCapturer );
                }
            }
        }

        Log.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            Log.e("videoCapturer", "deviceName222:"+deviceName );
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    cameraVideoCapturer=videoCapturer;
                    return videoCapturer;
                }else{
                    Log.e("videoCapturer", "videoCapturer2222:"+videoCapturer );
                }
            }
        }
        return null;
    }

    /**
     * Tears down in order: the connection, both views, the capturer, the texture helper, then the
     * factory last, since the others were created from it. Afterwards an Init method must run
     * again before a new call. Any exception is logged and the remaining steps are skipped.
     */
    private  void hangup() {
        Log.d(TAG, "Looking for other cameras.");
        try {
            if(mPeerConnection != null){
                mPeerConnection.close();
            }
            if (mLocalSurfaceView != null){
                mLocalSurfaceView.release();
                mLocalSurfaceView = null;
            }
            if (mRemoteSurfaceView != null){
                mRemoteSurfaceView.release();
                mRemoteSurfaceView = null;
            }
            if (mVideoCapturer != null){
                mVideoCapturer.dispose();
                mVideoCapturer = null;
            }
            if (mSurfaceTextureHelper != null) {
                mSurfaceTextureHelper.dispose();
                mSurfaceTextureHelper = null;
            }
            // The tracer is stopped only if capture had been started; its exceptions are ignored
            // so the factory is still disposed.
            if(isstart){
                try {
                    PeerConnectionFactory.stopInternalTracingCapture();
                    PeerConnectionFactory.shutdownInternalTracer();
                } catch (Exception localException) {
                }
            }
            isstart=false;
            mPeerConnectionFactory.dispose();
            mPeerConnection = null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("LangRtcBase","hangup.error:"+e.toString());
        }
    }

    /**
     * Clears both flags so late "called" or "offer" messages are ignored, notifies the peer with
     * "stop", and tears down on a new thread so the caller is not blocked.
     */
    public void doStop(){
        isCallRequested = false;
        isCallAccepted  = false;
        JSONObject pJSONObject = new JSONObject();
        pJSONObject.put("type", CALLSTACT_STOP);
        if(strToId!=null){
            pLangSocket.SendToUserID(strToId, pJSONObject.toString());
        }
        new Thread(){
            @Override
            public void run() {
                super.run();
                hangup();
            }
        }.start();
    }

    /**
     * Closes only the signaling socket; media objects stay until hangup.
     */
    public void  doStopServer(){
        if(pLangSocket!=null){
            pLangSocket.Close();
        }
    }

    /**
     * Callee side: accepts the incoming call; isCallAccepted must be set before the caller's offer
     * arrives or that offer is ignored.
     */
    public void doEnCall(){
        isCallAccepted = true;
        JSONObject pJSONObject = new JSONObject();
        pJSONObject.put("type", CALLSTACT_CALLED);
        pLangSocket.SendToUserID(strToId, pJSONObject.toString());
    }
    /**
     * Callee side: rejects the call with "callno"; nothing in LangSocket.onMessage acts on that
     * type.
     */
    public void doDisCall(){
        JSONObject pJSONObject = new JSONObject();
        pJSONObject.put("type", CALLSTACT_CALLNO);
        pLangSocket.SendToUserID(strToId, pJSONObject.toString());
    }
    /**
     * Creates the connection if needed, sets the offer as the remote description, then answers;
     * the answer is created without waiting for setRemoteDescription to report success.
     */
    private void onRemoteOfferReceived(JSONObject pJsonObject) {
        Log.e(TAG, "Receive Remote Call ... ");
        if(mPeerConnection==null){
            mPeerConnection=createPeerConnection();
        }
        try {
            String strSdp = pJsonObject.getString("sdp");
            mPeerConnection.setRemoteDescription(new SimpleSdpObserver(), new SessionDescription(SessionDescription.Type.OFFER, strSdp));
            doAnswerCall();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the connection created in doStartCall or StartAudioTrack, since it is used without
     * a null check.
     */
    private void onRemoteAnswerReceived(JSONObject pJsonObject) {
        Log.e(TAG, "Receive Remote Answer ...");
        try {
            String strSdp = pJsonObject.getString("sdp");
            mPeerConnection.setRemoteDescription(new SimpleSdpObserver() ,  new SessionDescription(SessionDescription.Type.ANSWER, strSdp));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the fields written by onIceCandidate: "id" is sdpMid, "label" is the m-line index and
     * "candidate" is the candidate line.
     */
    private void onRemoteCandidateReceived(JSONObject pJsonObject) {
        Log.e(TAG, "Receive Remote Candidate ...");
        try {
            IceCandidate pIceCandidate = new IceCandidate(  pJsonObject.getString("id"),
                                                            pJsonObject.getInteger("label"),
                                                             pJsonObject.getString(CALLSTACT_CANDIDATE));
            mPeerConnection.addIceCandidate(pIceCandidate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

   /**
    * Works only when the capturer came from a camera; with screen capture cameraVideoCapturer is
    * null and this does nothing.
    */
   public void  SwitchCamera(){
        if(cameraVideoCapturer!=null){
            cameraVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    Log.e(TAG, "onCameraSwitchDone:"+isFrontCamera );
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    Log.e(TAG, "onCameraSwitchError:"+errorDescription );
                }
            });
        }

   }

    /**
     * Helper created by InitForVideo or InitForShowScreen; null before those and after hangup.
     */
    public SurfaceTextureHelper getmSurfaceTextureHelper() {
        return mSurfaceTextureHelper;
    }

//Events
    public abstract void  onSocketConnect();
    public abstract void onSocketLogin();
    public abstract void onUserid(String strFatherID,String strMyID);
    public abstract void onCall();
    public abstract void onP2pOpen();
    public abstract void onP2pClose();
    public abstract void onP2pMessage(String Data);
    public abstract void onP2pMessage(byte[] Data);
    public abstract void onAddPlay();
    public abstract void Mcalldata(String datastr);
    public abstract void onAddRoomed(String strRoomId);
    public abstract void thisAddRoom(String onlineStr,String url);

    /**
     * Connection callbacks: candidates are relayed to the peer, removed candidates are removed
     * locally, and incoming data channels and tracks are wired up; the other states are only
     * logged.
     */
    private PeerConnection.Observer mPeerConnectionObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            Log.i(TAG, "onSignalingChange: " + signalingState);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            Log.i(TAG, "onIceConnectionChange: " + iceConnectionState);
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Log.i(TAG, "onIceConnectionChange: " + receiving);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            Log.i(TAG, "onIceGatheringChange: " + iceGatheringState);

        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // Each local candidate is sent at once to strToId, serialized as a JSON string under
            // "data" with label, id and candidate keys.
            Log.i(TAG, "onIceCandidate: " + iceCandidate);
            try {
                JSONObject pJSONObject = new JSONObject();
                pJSONObject.put("type", CALLSTACT_CANDIDATE);
                JSONObject pCandidateJSONObject = new JSONObject();
                pCandidateJSONObject.put("label", iceCandidate.sdpMLineIndex);
                pCandidateJSONObject.put("id", iceCandidate.sdpMid);
                pCandidateJSONObject.put(CALLSTACT_CANDIDATE, iceCandidate.sdp);
                pJSONObject.put("data", pCandidateJSONObject.toString());
                pLangSocket.SendToUserID(strToId, pJSONObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            for(int i = 0; i < iceCandidates.length; i++){
                Log.i(TAG, "onIceCandidatesRemoved: " + iceCandidates[i]);
            }
            // Uses mPeerConnection, which is set only after createPeerConnection returns.
            mPeerConnection.removeIceCandidates(iceCandidates);
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            Log.i(TAG, "onAddStream: " + mediaStream.videoTracks.size());
        }


        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            Log.i(TAG, "onRemoveStream");
        }

        // Callee side: keeps the data channel opened by the caller and registers the observer on a
        // new thread, so SendP2pData works once this has run.
        @Override
        public void onDataChannel(final DataChannel dataChannel) {
            Log.i(TAG, "onDataChannel");
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    pP2pDataChannel = dataChannel;
                    pP2pDataChannel.registerObserver(new LangDataChannelObserver());
                }
            }.start();
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.i(TAG, "onRenegotiationNeeded");
        }

        // Remote video is shown in the remote view if one is set and reported through onAddPlay;
        // any other track is kept as the remote audio track.
        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            MediaStreamTrack track=receiver.track();
            if(track instanceof VideoTrack){
                Log.i(TAG, "onAddVideoTrack");
                remoteVideoTrack = (VideoTrack) track;
                remoteVideoTrack.setEnabled(true);
                if(mRemoteSurfaceView!=null){
                    remoteVideoTrack.addSink(mRemoteSurfaceView);
                }
                onAddPlay();
            }else{
                audiotrack=track;
            }
        }
    };

    /**
     * Default observer that only logs; the offer and answer code overrides onCreateSuccess to set
     * and send the description.
     */
    public static class SimpleSdpObserver implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.i(TAG, "SdpObserver: onCreateSuccess !");
        }

        @Override
        public void onSetSuccess() {
            Log.i(TAG, "SdpObserver: onSetSuccess");
        }

        @Override
        public void onCreateFailure(String msg) {
            Log.e(TAG, "SdpObserver onCreateFailure: " + msg);
        }

        @Override
        public void onSetFailure(String msg) {
            Log.e(TAG, "SdpObserver onSetFailure: " + msg);
        }
    }

//SubClasses

    class LangDataChannelObserver implements DataChannel.Observer {
        @Override
        public void onBufferedAmountChange(long previousAmount) {
        }

        /**
         * Reads the state of pP2pDataChannel, the current channel; every state other than OPEN,
         * including connecting, reports onP2pClose.
         */
        @Override
        public void onStateChange() {
            Log.e(TAG, "onStateChange");
            if( pP2pDataChannel.state() == DataChannel.State.OPEN ){
                Log.e(TAG, "onStateChange open");
                onP2pOpen();
            }else{
                onP2pClose();
                Log.e(TAG, "onStateChange close");
            }
        }

        @Override
        public void onMessage(final DataChannel.Buffer buffer) {
            Log.e(TAG, "onMessage");
            if (buffer.binary) {
                byte[] bytes = new byte[buffer.data.limit()];
                buffer.data.get(bytes);
                onP2pMessage(bytes);
            } else {
                byte[] bytes = new byte[buffer.data.limit()];
                buffer.data.get(bytes);
                String sendstr = new String(bytes);
                Log.d(TAG, sendstr);
                onP2pMessage(sendstr);
            }
        }
    }

    /**
     * Adapts socket library events to this class: connect and login go to the subclass callbacks,
     * and string messages drive the call signaling.
     */
    class LangSocket extends LangSocketLib{
        @Override public void onProgress(double percent) {

        }
        @Override public void onConnect() {
            onSocketConnect();
        }
        /**
         * Each type is checked on its own. A full call is: caller's doCall sends call, the
         * callee's onCall leads to doEnCall sending called, the caller answers with doStartCall
         * and an offer, the callee with isCallAccepted replies with an answer, and both exchange
         * candidate messages.
         */
        @Override public void onMessage(String strFrom ,String strTo , LangSocketBase.LinkStatEM emStatus , String strData) {
            // The target is taken from the incoming message, so replies go to the id the socket
            // layer reports here.
            strToId=strTo;
            Log.e(TAG, "onMessage-strToId:"+strToId);
            JSONObject pJSONObject = JSONObject.parseObject(strData);
            String strType = pJSONObject.getString("type");

            // "called" starts the offer only on the side that sent "call"; a stray "called" is
            // ignored.
            if(strType.equals(CALLSTACT_CALLED) && isCallRequested) {
                doStartCall();
            }
            if(strType.equals(CALLSTACT_ANSWER)) { // 对方接受了呼叫
                // The answer arrives as a JSON string inside the outer message, so it is parsed a
                // second time before its "sdp" is read.
                pJSONObject=JSONObject.parseObject(pJSONObject.getString(CALLSTACT_ANSWER));
                onRemoteAnswerReceived(pJSONObject);
            }

            if(strType.equals(CALLSTACT_CANDIDATE)) {
                pJSONObject=JSONObject.parseObject(pJSONObject.getString("data"));
                onRemoteCandidateReceived(pJSONObject);
            }

            if(strType.equals(CALLSTACT_CALL)) {
                onCall();
            }
            // An offer is processed only after doEnCall or doStartCall has set isCallAccepted.
            if(strType.equals(CALLSTACT_OFFER) && isCallAccepted) {
                pJSONObject=JSONObject.parseObject(pJSONObject.getString(CALLSTACT_OFFER));
                onRemoteOfferReceived(pJSONObject);
            }
            // The peer ended the call: both flags are cleared and hangup runs on the socket
            // callback thread.
            if(strType.equals(CALLSTACT_STOP)) {
                isCallRequested = false;
                isCallAccepted  = false;
                hangup();
            }

        }
        @Override public void onMessage(String strFrom , ByteBuffer pByteBuffer) {
            Log.e(TAG, "rtc-onMessage=222:"+strFrom);
        }
        @Override public void onClose(int code, String reason, boolean remote) {
            Log.e(TAG, "rtc-onClose:"+reason);
        }
        @Override public void onError(Exception ex) {
            Log.e(TAG, "rtc-onError:"+ex.toString());
        }
        /**
         * After login, stores the user id, tells the subclass, joins the room if InitSocket asked
         * for it, then reports the user id together with the id card.
         */
        @Override public void onLogin()  {
            strUserId=getUserID();
            Log.e(TAG, "rtc-onLogin:"+strUserId);
            onSocketLogin();
            if(isaddroom){
                AddRoom(strRoomID);
            }
            onUserid(getUserID(),getIDCard());
        }
        @Override public void onLoginError(){
            Log.e(TAG, "rtc-onLoginError:" );
        }
        @Override public void onBind( String strList) {

        }
        @Override public void onSendError(){

        }
        /**
         * Reports the online list and room id from the socket library.
         */
        @Override public void onthisAddRoom(String onlineStr,String strRoomID){
            thisAddRoom(onlineStr,strRoomID);
            Log.e(TAG, "rtc-onthisAddRoom:" );
        }
        /**
         * Tells the subclass that a room was joined.
         */
        @Override public void onAddRoom(String onlineStr,String strRoomID){
            onAddRoomed(strRoomID);
            Log.e(TAG, "rtc-onAddRoom:" );
        }
        @Override public void onExitRoom(String strRoomId,String strUserId){
        }
        /**
         * Forwards raw call data from the socket library unchanged.
         */
        @Override public void calldata(String datastr){
            Mcalldata(datastr);
        }
    }

    /**
     * Returns the same audio processing constraints that doStartCall builds inline.
     */
    private MediaConstraints initaudiosetting(){
        MediaConstraints constraints=new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation","true")); //回音消除
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation2","true")); //回音消除
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true")); //自动增益
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl2", "true")); //自动增益
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter","true")); //高音频滤波
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googAudioMirroring","false"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));  //对噪音进行预处理
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("googTypingNoiseDetection","true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }
}
