/*
 * Stand-in for the audio SDK's codec parameters: codec, bytes per sample, sample rate, channels,
 * bit rate and volume.
 */
package com.hikvision.audio;

public class AudioCodecParam {
    public int nCodecType;
    public int nBitWidth;
    public int nSampleRate;
    public int nChannel;
    public int nBitRate;
    public int nVolume;
}
