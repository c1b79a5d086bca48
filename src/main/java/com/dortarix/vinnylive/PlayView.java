/*
 * Renders YUV420P frames into a GLSurfaceView with OpenGL ES 2.0. init sizes three direct buffers,
 * and UpdateScreenAll copies a frame into them under frameLock and requests a render. onDrawFrame,
 * on the GL thread, uploads each plane as a single-channel texture and draws one full-screen quad
 * whose shader converts to RGB. init must be called before frames arrive, with the size the data
 * really has. Rendering happens only on request, so the screen changes only when a new frame is
 * given.
 */
package com.dortarix.vinnylive;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 播放视图：把底层解码出的 YUV420P 帧画到 GLSurfaceView 上，颜色转换在着色器里完成
 */
public class PlayView implements GLSurfaceView.Renderer {

	private static final String TAG = "PlayView";

	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D sY;\n"
			+ "uniform sampler2D sU;\n"
			+ "uniform sampler2D sV;\n"
			+ "void main() {\n"
			+ "  float y = 1.164 * (texture2D(sY, vTexCoord).r - 0.0625);\n"
			+ "  float u = texture2D(sU, vTexCoord).r - 0.5;\n"
			+ "  float v = texture2D(sV, vTexCoord).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
			+ "}\n";

	/**
	 * Two triangles as a strip cover the whole viewport. TEX_COORDS is flipped vertically, so the
	 * first row of the frame is drawn at the top.
	 */
	private static final float[] VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	private static final float[] TEX_COORDS = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

	private GLSurfaceView glSurfaceView;
	private int width;
	private int height;
	private ByteBuffer yBuffer;
	private ByteBuffer uBuffer;
	private ByteBuffer vBuffer;
	/**
	 * False until a full frame has been copied after init, so no texture is drawn from empty
	 * buffers.
	 */
	private boolean hasFrame;
	/**
	 * Guards the buffers, the size and hasFrame between the thread calling UpdateScreenAll and the
	 * GL thread.
	 */
	private final Object frameLock = new Object();

	private int program;
	private int[] textures;
	private int positionHandle;
	private int texCoordHandle;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;

	public PlayView(GLSurfaceView glSurfaceView) {
		this.glSurfaceView = glSurfaceView;
		glSurfaceView.setEGLContextClientVersion(2);
		glSurfaceView.setRenderer(this);
		// Draws only after requestRender, which UpdateScreenAll calls once per frame.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * 设置视频帧的宽高，须与底层参数一致
	 */
	public void init(int width, int height) {
		synchronized (frameLock) {
			this.width = width;
			this.height = height;
			yBuffer = ByteBuffer.allocateDirect(width * height);
			// Each chroma plane is a quarter of the luma plane; 640×480 gives 307200 bytes of Y
			// and 76800 each of U and V.
			uBuffer = ByteBuffer.allocateDirect(width * height / 4);
			vBuffer = ByteBuffer.allocateDirect(width * height / 4);
			hasFrame = false;
		}
	}

	/**
	 * 更新整帧 (Y、U、V 三个平面依次排列)，长度不足一帧的数据丢弃
	 */
	public void UpdateScreenAll(byte[] data) {
		synchronized (frameLock) {
			int ySize = width * height;
			// Frames shorter than width×height×3/2 are dropped, and longer ones use only their
			// first part.
			if (yBuffer == null || data == null || data.length < ySize * 3 / 2) {
				return;
			}
			yBuffer.clear();
			// position(0) rewinds each buffer, so glTexImage2D reads from its start.
			yBuffer.put(data, 0, ySize).position(0);
			uBuffer.clear();
			uBuffer.put(data, ySize, ySize / 4).position(0);
			vBuffer.clear();
			vBuffer.put(data, ySize + ySize / 4, ySize / 4).position(0);
			hasFrame = true;
		}
		// Requested outside the lock; when it draws, the GL thread uses whatever frame is newest.
		glSurfaceView.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		// Runs again whenever the GL context is recreated, so the program and textures are rebuilt
		// here rather than in the constructor.
		program = createProgram();
		positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordHandle = GLES20.glGetAttribLocation(program, "aTexCoord");
		vertexBuffer = toFloatBuffer(VERTICES);
		texCoordBuffer = toFloatBuffer(TEX_COORDS);
		textures = new int[3];
		// Texture units 0, 1 and 2 hold Y, U and V, and uploadPlane binds by the same index.
		GLES20.glGenTextures(3, textures, 0);
		for (int i = 0; i < 3; i++) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
			// Linear filtering without mipmaps, so each plane texture is complete with its single
			// level.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		GLES20.glViewport(0, 0, w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		synchronized (frameLock) {
			// Before the first frame, or when the shaders failed, the screen is only cleared.
			if (!hasFrame || program == 0) {
				return;
			}
			GLES20.glUseProgram(program);
			// Rows are tightly packed bytes; with the default alignment of 4, widths that are not
			// a multiple of 4 would be read skewed.
			GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
			uploadPlane(0, "sY", yBuffer, width, height);
			// Chroma planes are half width and half height, but all three are sampled at the same
			// coordinates, so each chroma texel covers 2×2 pixels.
			uploadPlane(1, "sU", uBuffer, width / 2, height / 2);
			uploadPlane(2, "sV", vBuffer, width / 2, height / 2);
		}
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
	}

	private void uploadPlane(int unit, String sampler, ByteBuffer plane, int w, int h) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[unit]);
		// The whole plane is re-uploaded on every draw, and glTexImage2D also sets the texture
		// size.
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
		// The uniform location is looked up by name on every call.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, sampler), unit);
	}

	private static int createProgram() {
		int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		if (vertex == 0 || fragment == 0) {
			return 0;
		}
		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertex);
		GLES20.glAttachShader(program, fragment);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// On link failure the program is deleted and 0 is returned, which onDrawFrame treats as
		// nothing to draw.
		if (status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return 0;
		}
		return program;
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		// A compile failure logs the info log and returns 0, which makes createProgram give up.
		if (status[0] == 0) {
			Log.e(TAG, "shader: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	private static FloatBuffer toFloatBuffer(float[] values) {
		// A direct buffer in native order, as glVertexAttribPointer reads it from native memory.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
