/*
 * A log4j Logger subclass whose constructor reconfigures log4j from a properties file under the
 * working directory and builds a Jackson mapper. Level methods forward to Logger.log with FQCN.
 * The two four-argument methods serialize a payload to JSON and cut the stack trace and payload to
 * at most 3999 characters. They put these values, along with the module, in the MDC for a single
 * log call, then remove them. Instances are created through getLogger and LoggerCustomFactory.
 */
package mx.com.pritevo.log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PropertyConfigurator;

public class LoggerCustom extends Logger {

	private final String loggerPropertiesFile;
	private ObjectMapper mapper = null;

	/**
	 * Passed as the caller class name, so log4j skips this wrapper's frames when it reports the
	 * calling location.
	 */
	static String FQCN = LoggerCustom.class.getName();
	private static LoggerCustomFactory loggerCustomFactory = new LoggerCustomFactory();

	public LoggerCustom(String name) {
		super(name);
		loggerPropertiesFile = System.getProperty("user.dir") + File.separator + "pritevoConfig"
				+ File.separator + "configSipWeb" + File.separator + "log.properties";
		// Runs for every new named logger, so each creation re-reads the properties file.
		PropertyConfigurator.configure(loggerPropertiesFile);
		initMapper();
	}

	public void debug(Object message) {
		super.log(FQCN, Level.DEBUG, message, null);
	}

	public void trace(Object message, Throwable t) {
		super.log(FQCN, Level.TRACE, message, t);
	}

	public void info(Object message, Throwable t) {
		super.log(FQCN, Level.INFO, message, t);
	}

	public void info(Object message) {
		super.log(FQCN, Level.INFO, message, null);
	}

	public void fatal(Object message, Throwable t) {
		super.log(FQCN, Level.FATAL, message, t);
	}

	public void fatal(Object message) {
		super.log(FQCN, Level.FATAL, message, null);
	}

	public void error(Object message, Throwable t) {
		super.log(FQCN, Level.ERROR, message, t);
	}

	public void error(Object message, Throwable t, String module, Object payload) {

		// Stays empty when t is null, so the MDC entry is then an empty string.
		String stackTrace = "";
		String jsonPayload = "";

		if (t != null) {
			stackTrace = ExceptionUtils.getStackTrace(t);
		}

		try {
			jsonPayload = mapper.writeValueAsString(payload);

			// Text of 4000 or more characters is cut to 3999, so 5000 becomes 3999 while 200 stays
			// 200; quotes are then stripped.
			MDC.put("stackTrace",
					stackTrace
							.substring(0, stackTrace
									.length() >= 4000
											? 3999
											: stackTrace.length())
							.replace("'", "").replace("\"", ""));

			// A null module throws here, so the catch below skips logging entirely.
			MDC.put("module", module.replace("'", ""));
			// Single quotes are doubled rather than removed, so the stored value can grow past
			// 3999 characters.
			MDC.put("payload",
					jsonPayload
							.substring(0,
									jsonPayload.length() >= 4000
											? 3999
											: jsonPayload.length()
									)
							.replace("'", "''")
					);

			super.log(FQCN, Level.ERROR, message, t);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MDC.remove("stackTrace");
			MDC.remove("module");
			MDC.remove("payload");
		}

	}

	public void info(Object message, Throwable t, String module, Object payload) {

		String stackTrace = "";
		String jsonPayload = "";

		try {

			if (t != null) {
				stackTrace = ExceptionUtils.getStackTrace(t);
				stackTrace = stackTrace
						.substring(0,
								stackTrace
										.length() >= 4000
												? 3999
												: stackTrace.length())
						.replace("'", "").replace("\"", "");
			}

			jsonPayload = mapper.writeValueAsString(payload);

			MDC.put("stackTrace", stackTrace);

			MDC.put("module", module.replace("'", ""));
			MDC.put("payload",
					jsonPayload
							.substring(0,
									jsonPayload.length() >= 4000
											? 3999
											: jsonPayload.length())
							.replace("'", "''"));

			super.log(FQCN, Level.INFO, message, t);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			MDC.remove("stackTrace");
			MDC.remove("module");
			MDC.remove("payload");
		}

	}

	public void error(Object message) {
		super.log(FQCN, Level.ERROR, message, null);
	}

	public void debug(Object message, Throwable t) {
		super.log(FQCN, Level.DEBUG, message, t);
	}

	/**
	 * Only names not yet in the repository are built by the factory.
	 */
	public static Logger getLogger(String name) {
		return Logger.getLogger(name, loggerCustomFactory);
	}

	public void trace(Object message) {
		super.log(FQCN, Level.TRACE, message, null);
	}

	private void initMapper() {
		try {
			this.mapper = new ObjectMapper();
			// These settings only affect reading JSON, while this class only writes.
			this.mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			this.mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
