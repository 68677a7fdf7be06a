/*
 * Tests LoggerCustom by attaching a writer appender whose layout prints the MDC values module,
 * payload and stackTrace before the message, separated by pipes, then compares the captured text.
 * The appender is added before and removed after each test.
 */
package mx.com.pritevo.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.Collections;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoggerCustomTest {

	private final StringWriter out = new StringWriter();
	private LoggerCustom log;
	private WriterAppender appender;

	@Before
	public void addAppender() {
		log = (LoggerCustom) LoggerCustom.getLogger("test");
		appender = new WriterAppender(new PatternLayout("%X{module}|%X{payload}|%X{stackTrace}|%m%n"), out);
		log.addAppender(appender);
	}

	@After
	public void removeAppender() {
		log.removeAppender(appender);
	}

	@Test
	public void getLoggerGivesConfiguredCustomLogger() {
		assertTrue(LoggerCustom.getLogger("other") instanceof LoggerCustom);
		assertNotNull(Logger.getRootLogger().getAppender("console"));
	}

	@Test
	public void levelMethodsReportCallerLocation() {
		// %C{1} prints the caller's simple class name, so each line reads LoggerCustomTest only if
		// the logger reports the test method's class as the caller rather than itself.
		appender.setLayout(new PatternLayout("%C{1} %p%n"));
		log.trace("t");
		log.debug("d", null);
		log.info("i");
		log.error("e", null);
		log.fatal("f");
		assertEquals("LoggerCustomTest TRACE\nLoggerCustomTest DEBUG\nLoggerCustomTest INFO\n"
				+ "LoggerCustomTest ERROR\nLoggerCustomTest FATAL\n", out.toString());
	}

	@Test
	public void errorCarriesStackTraceModuleAndPayload() {
		// The expected output shows the apostrophe dropped from the module, doubled in the payload
		// JSON, and the quotes and apostrophe removed from the exception message.
		log.error("failed", new RuntimeException("it's \"bad\""), "us'ers", Collections.singletonMap("name", "o'neil"));
		assertTrue(out.toString(), out.toString().startsWith(
				"users|{\"name\":\"o''neil\"}|java.lang.RuntimeException: its bad\n"));
		// All three MDC keys must be cleared after the call so they cannot leak into later events.
		assertNull(MDC.get("stackTrace"));
		assertNull(MDC.get("module"));
		assertNull(MDC.get("payload"));

		out.getBuffer().setLength(0);
		log.error("no trace", null, "users", 1);
		assertEquals("users|1||no trace\n", out.toString());
	}

	@Test
	public void infoCarriesModulePayloadAndOptionalStackTrace() {
		log.info("saved", null, "users", 7);
		log.info("retried", new RuntimeException("boom"), "users", 8);
		assertTrue(out.toString(), out.toString().startsWith(
				"users|7||saved\nusers|8|java.lang.RuntimeException: boom\n"));
	}

	@Test
	public void payloadIsCutAndNullModuleLogsNothing() {
		log.info("long", null, "m", String.join("", Collections.nCopies(5000, "a")));
		// Field index 1 is the payload; a 5000-character string is expected to come out as 3999
		// characters.
		assertEquals(3999, out.toString().split("\\|")[1].length());

		out.getBuffer().setLength(0);
		// A null module is expected to suppress the event entirely, both for error and for the
		// four-argument info; the plain info calls around it still log, with empty MDC fields.
		log.error("null module", new RuntimeException("boom"), null, "p");
		assertEquals("", out.toString());
		log.info("the end");
		log.info("null module", new RuntimeException("boom"), null, "p");
		log.info("the end");
		assertEquals("|||the end\n|||the end\n", out.toString());
	}
}
