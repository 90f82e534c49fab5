/*
 * Checks LoggerHelper against a log4j properties file, and TimeHelper's formats, by capturing
 * System.out and System.err. A missing file must give an ERROR line on both streams; a real file
 * must turn kernel debug on and app debug off. A batch of prints is then checked for which stream
 * each message reaches and with which prefix. The time test matches only the shape of each string
 * and that the millisecond clock is within a second of the system's.
 */
package com.evrovan.test.mina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.test.mina.util.LoggerHelper;
import com.evrovan.test.mina.util.TimeHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerHelperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	/**
	 * Installs fresh capture streams only while r runs and restores the originals even if r
	 * throws, so other output is not captured.
	 */
	private void run(Runnable r) {
		PrintStream o = System.out, e = System.err;
		out.reset();
		err.reset();
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			r.run();
		} finally {
			System.setOut(o);
			System.setErr(e);
		}
	}

	@Test
	public void levelsThresholdsAndTargetsComeFromTheFile() throws Exception {
		run(() -> LoggerHelper.configLoggerHelper(folder.getRoot() + "/none.properties", "kernel", "app"));
		assertTrue(out.toString().matches("(?s)ERROR \\[\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\] LoggerHelper::Can't find.*"));
		assertTrue(err.toString().startsWith("ERROR"));

		File cfg = folder.newFile("log4j.properties");
		try (FileWriter w = new FileWriter(cfg)) {
			// Kernel logger at DEBUG with threshold WARN and target System.out, app logger at INFO
			// with threshold ERROR; log4j's NullAppender writes nothing itself.
			w.write("log4j.rootLogger=WARN\nlog4j.logger.kernel=DEBUG,kernel\nlog4j.logger.app=INFO,app\n"
					+ "log4j.appender.kernel=org.apache.log4j.varia.NullAppender\nlog4j.appender.kernel.Target=System.out\n"
					+ "log4j.appender.kernel.Threshold=WARN\nlog4j.appender.app=org.apache.log4j.varia.NullAppender\n"
					+ "log4j.appender.app.Threshold=ERROR\n");
		}
		run(() -> LoggerHelper.configLoggerHelper(cfg.getPath(), "kernel", "app"));
		assertTrue(out.toString().startsWith("INFO ["));
		// DEBUG on the kernel logger turns kernel debug on; INFO on the app logger leaves app
		// debug off.
		assertTrue(LoggerHelper.enableKernelDebug());
		assertEquals(false, LoggerHelper.enableAppDebug());

		run(() -> {
			LoggerHelper.kernelPrint(LoggerHelper.TRACE, this, "k-trace");
			LoggerHelper.kernelPrint(LoggerHelper.DEBUG, this, "k-debug");
			LoggerHelper.kernelPrint(LoggerHelper.ERROR, null, "k-error");
			LoggerHelper.appPrint(LoggerHelper.DEBUG, null, "a-debug");
			LoggerHelper.appPrint(LoggerHelper.WARN, this, "a-warn");
			LoggerHelper.appPrint(9, this, "a-nine");
			LoggerHelper.appPrintOPLog("op");
		});
		String o = out.toString(), e = err.toString();
		// Expected: kernel TRACE reaches neither stream, app DEBUG is absent from out, kernel
		// DEBUG goes to err only with the caller's class name, kernel ERROR to both, app WARN to
		// out but not err, level 9 prints as FATAL on out and reaches err, and the operation log
		// goes to out with a full date stamp.
		assertTrue(!o.contains("k-trace") && !e.contains("k-trace") && !o.contains("a-debug"));
		assertTrue(!o.contains("k-debug") && e.contains("DEBUG [") && e.contains("LoggerHelperTest::k-debug"));
		assertTrue(o.contains("k-error") && e.contains("k-error"));
		assertTrue(o.contains("WARN [") && !e.contains("a-warn"));
		assertTrue(o.contains("FATAL [") && e.contains("a-nine"));
		assertTrue(o.matches("(?s).*INFO \\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\] op.*") && !e.contains("op"));
	}

	@Test
	public void timesAreFormatted() {
		assertTrue(TimeHelper.printCurrentDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		assertTrue(TimeHelper.printCurrentTime().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
		assertTrue(TimeHelper.printCurrentMicroTime().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3},\\d{3}"));
		assertTrue(Math.abs(TimeHelper.getCurrentTimeMillis() - System.currentTimeMillis()) < 1000);
	}
}
