// Stand-in for the uploader SDK's video result (com.ss.ttuploader.TTVideoInfo); the stand-in passes null.
package com.ss.ttuploader;

public class TTVideoInfo {
}
