// Stand-in for the uploader SDK's image result (com.ss.ttuploader.TTImageInfo); the stand-in passes null.
package com.ss.ttuploader;

public class TTImageInfo {
}
