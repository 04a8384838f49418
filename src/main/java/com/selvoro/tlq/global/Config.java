package com.selvoro.tlq.global;

/**
 * 全局配置
 */
public class Config {
    /**
     * 压缩后视频存放的目录名：路径中含有它的文件是压缩产生的临时文件，上传后可以删除
     */
    public static final String VIDEO_COMPRESS_DESTINATION_DIRECTORY = "tlq_video_compress";
}
