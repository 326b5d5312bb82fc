package com.valvazo.hybl;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.valvazo.hybl.app.AppApplication;
import com.valvazo.hybl.server.ReplacementServers;

/**
 * The application under Robolectric (robolectric.properties: application=). It starts the
 * replacement servers once per sandbox class loader and points the hybl.* settings at them before
 * anything reads YYGConstant (which reads them once, per class loader). Robolectric creates it
 * before it creates the test object. Fresco needs SoLoader's test mode (nativeLibraryDir is null
 * here) and Java-heap memory chunks (no native library).
 */
public class HostedApplication extends AppApplication {

	static {
		ReplacementServers.shared().applySystemProperties();
	}

	@Override
	public void onCreate() {
		ReplacementServers.shared().applySystemProperties();
		SoLoader.setInTestMode();
		super.onCreate();
		Fresco.shutDown();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.experiment().setNativeCodeDisabled(true)
				.build());
	}
}
