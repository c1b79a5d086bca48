/*
 * Runs the full request path against a JDK HttpServer on a free loopback port, which the app finds
 * through the system property miyouquan.data.url. Each test sets status and reply before calling
 * post; the handler records the request body in received and answers with them. post sends a
 * request through CommonRequestWrap and blocks until the delegate's requestFinish, and Recorder
 * turns whichever callback fired into an outcome string. resultCodeRules checks ResultCodeUtil's
 * mapping of header results on its own.
 */
package com.mivivik.miyouquan.base.loopj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.ProgressDialog;
import android.content.Context;

import com.mivivik.miyouquan.AppTestRunner;
import com.mivivik.miyouquan.Waits;
import com.mivivik.miyouquan.base.jsonparser.ResultCodeUtil;
import com.mivivik.miyouquan.vo.base.CommonResultBody;
import com.mivivik.miyouquan.vo.body.UserBody;
import com.obnovan.paging.vo.ResultHeaderVo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The request path: CommonRequestWrap → RequestClient → server → InterfaceResultParser → delegate. */
@RunWith(AppTestRunner.class)
public class CommonRequestWrapTest {

	/**
	 * Started before each test, stopped after it.
	 */
	private HttpServer server;
	/**
	 * status and reply are set by a test and read on the server's handler thread when the request
	 * arrives.
	 */
	private int status;
	private String reply;
	/**
	 * Body of the last request received, checked after post returns.
	 */
	private String received;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back below for the url.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/openapi", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The whole body is read before answering, so received is set before the reply goes
			// out.
			in.transferTo(body);
			received = body.toString("UTF-8");
			byte[] out = reply.getBytes("UTF-8");
			// Content length is the UTF-8 byte count of the reply, not its character count.
			exchange.sendResponseHeaders(status, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		System.setProperty("miyouquan.data.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/openapi");
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Cleared so later tests do not point at the stopped server.
		System.clearProperty("miyouquan.data.url");
	}

	private Recorder post(String type) throws Exception {
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("mobile", "13800000000");
		Recorder recorder = new Recorder();
		new CommonRequestWrap(RuntimeEnvironment.getApplication(), type, body, recorder).postCommonRequest();
		// Callbacks arrive asynchronously; outcome is read only after requestFinish has set
		// finished.
		Waits.until(() -> recorder.finished);
		return recorder;
	}

	@Test
	public void successReachesDelegateWithParsedBody() throws Exception {
		status = 200;
		reply = "{\"header\":{\"result\":\"1\"},\"body\":{\"userid\":\"7\",\"token\":\"t\",\"nickname\":\"amy\"}}";
		Recorder r = post("F00.13");
		assertEquals("success", r.outcome);
		assertEquals("amy", ((UserBody) r.body).getBody().getNickname());
		// the request carries the header and the body parts
		assertEquals(true, received.contains("\"reqtype\":\"F00.13\"") && received.contains("\"mobile\":\"13800000000\""));
	}

	@Test
	public void serverErrorCodeBecomesItsText() throws Exception {
		status = 200;
		reply = "{\"header\":{\"result\":\"-10\"}}";
		// A negative result code reaches the delegate as its text.
		assertEquals("failure:密码错误", post("F00.13").outcome);
	}

	@Test
	public void httpFailureAndUnparsableReply() throws Exception {
		status = 500;
		reply = "oops";
		// A non-200 status gives requestServerFailure, whatever the body.
		assertEquals("serverFailure", post("F00.13").outcome);
		status = 200;
		// A reply with no header cannot be parsed and is reported as a network error.
		reply = "{\"body\":{}}";
		assertEquals("networkError", post("F00.13").outcome);
		// a request type the parser has no branch for gives no body at all
		reply = "{\"header\":{\"result\":\"1\"}}";
		assertEquals("networkError", post("F00.99").outcome);
	}

	@Test
	public void resultCodeRules() {
		ResultCodeUtil util = ResultCodeUtil.getInstance();
		// "1" comes back as is; known codes map to texts, while "01", an empty result and a null
		// header all give the same generic failure text.
		assertEquals("1", util.getCommonResult(header("1")));
		assertEquals("验证码错误", util.getCommonResult(header("-14")));
		assertEquals("尚未登录", util.getCommonResult(header("-199")));
		assertEquals("请求失败", util.getCommonResult(header("01")));
		assertEquals("请求失败", util.getCommonResult(header("")));
		assertEquals("请求失败", util.getCommonResult(null));
	}

	private static ResultHeaderVo header(String result) {
		ResultHeaderVo vo = new ResultHeaderVo();
		vo.setResult(result);
		return vo;
	}

	/**
	 * outcome keeps only the last failure or success callback; finished is what post waits on.
	 */
	private static class Recorder implements CommonRequestWrap.CommonRequestWrapDelegate {
		String outcome;
		CommonResultBody body;
		boolean finished;

		public void requestSuccess(CommonResultBody resultBody) {
			outcome = "success";
			body = resultBody;
		}

		public void requestServerResponseResultFailure(Context cxt, String result) {
			outcome = "failure:" + result;
		}

		public void requestServerFailure() {
			outcome = "serverFailure";
		}

		public void requestNetWorkError(Context cxt) {
			outcome = "networkError";
		}

		public void requestFinish(ProgressDialog progressDialog) {
			finished = true;
		}

		public void requestStart(ProgressDialog progressDialog) {
		}
	}
}
