package com.videogo.voicetalk;

public class VoiceTalkManager {
}
