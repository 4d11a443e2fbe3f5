/*
 * Streams camera video, and optionally microphone audio, to an RTMP address as FLV packets.
 * startRecordPush builds a sender, a cached thread pool and one collector. The audio client and
 * the video controller both hand their encoded packets to that collector, and the collector
 * forwards them to the sender, which runs on the pool. stopRecord takes down audio, the sender,
 * the pool and video in that order, and reports the stop through CameraRecordOpt's callback. The
 * mic flag lives on this object, so setMic and OpenMic can change capture while a push runs.
 */
package com.renmezo;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ixvenex.screenrecorder.client.AudioClient;
import net.ixvenex.screenrecorder.client.CoreParameters;
import net.ixvenex.screenrecorder.sender.RtmpStreamingSender;
import net.ixvenex.screenrecorder.utils.CodecUtils;
import net.ixvenex.screenrecorder.util.Logger;
import net.ixvenex.screenrecorder.utils.TaskRunner;
import net.ixvenex.screenrecorder.util.VideoCodecFactory;
import net.ixvenex.screenrecorder.rtmp.RESFlvData;
import net.ixvenex.screenrecorder.rtmp.RESFlvDataCollecter;

public class RtmpStreamingSet {
    /**
     * Result codes from check(); only NO_ERROR lets the video controller start.
     */
    public static final int VIDEO_TYPE_ERROR = 1;
    public static final int AUDIO_TYPE_ERROR = 2;
    public static final int VIDEO_CONFIGURATION_ERROR = 3;
    public static final int AUDIO_CONFIGURATION_ERROR = 4;

    public static final int CAMERA_ERROR = 5;
    public static final int AUDIO_ERROR = 6;
    public static final int AUDIO_AEC_ERROR = 7;
    public static final int SDK_VERSION_ERROR = 8;

    public static final int NO_ERROR = 0;
    /**
     * Set true once the sender is queued on the pool, and cleared at the end of stopRecord; it
     * decides whether onLiveStop is reported.
     */
    private boolean isRecording=false;
    /**
     * Applied to each AudioClient that startRecordPush creates, and pushed to the live client by
     * setMic.
     */
    private boolean isMic=true;

    private CoreParameters coreParameters;
    private RtmpStreamingSender streamingSender;
    private AudioClient audioClient;
    private ExecutorService executorService;
    private RESFlvDataCollecter collecter;
    private CameraVideoController videoController;
    private MyRenderer mRenderer;
    private CameraBean cameraBean;
    private VideoConfiguration mVideoConfiguration;
    public RtmpStreamingSet(CameraBean cameraBean, MyRenderer renderer, CameraVideoController videoController){
        this.cameraBean=cameraBean;
        this.videoController=videoController;
        this.mRenderer = renderer;
        // Gives check() a configuration to test before the first push; startRecordPush replaces
        // it.
        this.mVideoConfiguration =VideoConfiguration.createDefault();
    }

    /**
     * Returns the collector that feeds the sender. OpenMic uses the coreParameters and collecter
     * created here, so it needs a prior call to this method.
     */
    public RESFlvDataCollecter startRecordPush(boolean isMicOpen,VideoConfiguration videoConfiguration){
        this.mVideoConfiguration =videoConfiguration;
        streamingSender=new RtmpStreamingSender(cameraBean);
        coreParameters=new CoreParameters();
        executorService= Executors.newCachedThreadPool();

        // The address comes from cameraBean and is set before the sender is run on the pool.
        streamingSender.setRtmpAddress(cameraBean.getRtmpAddr());
        collecter=new RESFlvDataCollecter() {
            @Override
            public void collect(RESFlvData flvData, int type) {
                // The field is read once on each packet, so packets arriving after stopRecord has
                // cleared the sender are dropped instead of failing.
                RtmpStreamingSender sender=streamingSender;
                if(sender!=null)
                   sender.send(flvData, type);
            }
        };
        if (isMicOpen){
            audioClient=new AudioClient(coreParameters);
            audioClient.setMicEnabled(isMic());
            // A failed prepare is only logged; start is still called on the same client.
            if(!audioClient.prepare()){
                net.ixvenex.screenrecorder.util.Logger.error("!!!!!audioClient.prepare()failed");
            }
            audioClient.start(collecter);
        }
                // Video starts asynchronously through TaskRunner. The sender is executed and
                // isRecording is set whatever check() later returns.
                start(collecter);
                executorService.execute(streamingSender);
                isRecording=true;
                // Each handler logs the event and forwards it only if CameraRecordOpt has a
                // callback registered at that moment.
                streamingSender.setSendCallback(new RtmpStreamingSender.SendCallback() {
            @Override
            public void sendError() {
                Log.e("setRtmpSendCallBack","sendError");
                if (CameraRecordOpt.getInstance().getCameraCallBack()!=null){
                    Log.e("setRtmpSendCallBack","sendError里面");
                    CameraRecordOpt.getInstance().getCameraCallBack().sendError();
                }
            }

            @Override
            public void connectError() {
                Log.e("setRtmpSendCallBack","connectError");
                if (CameraRecordOpt.getInstance().getCameraCallBack()!=null){
                    Log.e("setRtmpSendCallBack","connectError里");
                    CameraRecordOpt.getInstance().getCameraCallBack().connectError();
                }
            }

            @Override
            public void netBad() {
                Log.e("setRtmpSendCallBack","netBad");
                if (CameraRecordOpt.getInstance().getCameraCallBack()!=null){
                    Log.e("setRtmpSendCallBack","netBad里");
                    CameraRecordOpt.getInstance().getCameraCallBack().netBad();
                }
            }

            @Override
            public void onStart(String rtmpAddress) {
                Log.e("setRtmpSendCallBack","onStart");
                if (CameraRecordOpt.getInstance().getCameraCallBack()!=null){
                    Log.e("setRtmpSendCallBack","onStart里");
                    CameraRecordOpt.getInstance().getCameraCallBack().onLiveStart(rtmpAddress);
                }
            }
        });
        return collecter;
    }

    /**
     * Audio stops first, so it produces no more packets. Clearing streamingSender makes the
     * collector drop any late video packets. shutdown() lets a running sender task finish rather
     * than interrupting it.
     */
    public void stopRecord(){
        if(audioClient!=null){
            audioClient.stop();
            audioClient.destroy();
            audioClient=null;
        }
        if(streamingSender!=null){
            streamingSender.stop();
            streamingSender.close();
            streamingSender.release();
            streamingSender=null;
        }
        if(executorService!=null){
            executorService.shutdown();
            executorService = null;
        }
        if(videoController!=null){
            videoController.stop();
        }
        // The stop is reported only for a push that was started. Because isRecording is cleared
        // afterwards, a second stopRecord reports nothing.
        if(CameraRecordOpt.getInstance().getCameraCallBack()!=null && isRecording()){
            CameraRecordOpt.getInstance().getCameraCallBack().onLiveStop();
        }
        isRecording=false;
    }

    public boolean isMic() {
        return isMic;
    }

    public boolean isRecording(){
        return isRecording;
    }


    /**
     * The stored flag is also used by the next client that startRecordPush creates.
     */
    public void setMic(boolean mic) {
        isMic = mic;
        if(audioClient!=null){
            audioClient.setMicEnabled(mic);
        }
    }

    private void start(final RESFlvDataCollecter collecter){
        TaskRunner.run(new TaskRunner.Task() {
            @Override
            public void process() {
                // This runs inside the TaskRunner task. On any failure, video never starts and the
                // code is only logged.
                int result = check();
                Log.e("result", "videoresult:" + result);
                if(result == NO_ERROR){
                    videoController.setVideoEncoderListener(collecter);
                    videoController.start();
                }
            }
        });
    }

    // Returns NO_ERROR, or the code of the first check that fails.
    private int check() {
        // The checks run in a fixed order. For example, with a closed camera on SDK 21,
        // CAMERA_ERROR is returned even if the mime type has no encoder.
        if (Build.VERSION.SDK_INT < 18) {
            Logger.debug("Android sdk version error");
            return SDK_VERSION_ERROR;
        }

        if (!isCameraOpen()) {
            Logger.debug("The camera have not open");
            return CAMERA_ERROR;
        }

        // A null result means no encoder was found for the configured mime type.
        if (CodecUtils.selectCodec(mVideoConfiguration.mime) == null) {
            Logger.debug("Video type error");
            return VIDEO_TYPE_ERROR;
        }

        // The created codec is only tested for null here.
        if (VideoCodecFactory.createVideoCodec(mVideoConfiguration) == null) {
            Logger.debug("Video mediacodec configuration error");
            return VIDEO_CONFIGURATION_ERROR;
        }

        return NO_ERROR;
    }

    private boolean isCameraOpen() {
        return mRenderer.isCameraOpen();
    }

    /**
     * true always replaces any existing client with a new one that has the mic forced on, ignoring
     * isMic. false stops and drops the client but leaves isMic unchanged.
     */
    public void OpenMic(boolean flag){
        if (flag){
            if (audioClient!=null){
                audioClient.stop();
                audioClient.destroy();
            }
            audioClient=new AudioClient(coreParameters);
            audioClient.setMicEnabled(true);
            if(!audioClient.prepare()){
                net.ixvenex.screenrecorder.util.Logger.error("!!!!!audioClient.prepare()failed");
            }
            audioClient.start(collecter);
        }else{
            if (audioClient!=null){
                audioClient.setMicEnabled(false);
                audioClient.stop();
                audioClient.destroy();
                audioClient=null;
            }

        }
    }
}
