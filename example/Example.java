/*
 * Demonstrates LoggerCustom use: a plain info message, then info and error calls that attach a
 * module name and an insertion-ordered map payload, the error also carrying an exception.
 */
import java.util.LinkedHashMap;
import java.util.Map;

import mx.com.pritevo.log.LoggerCustom;

public class Example {

	public static void main(String[] args) {
		LoggerCustom log = (LoggerCustom) LoggerCustom.getLogger("example");
		log.info("plain message");

		Map<String, Object> payload = new LinkedHashMap<>();
		payload.put("user", "o'neil");
		payload.put("id", 42);
		log.info("user saved", null, "users", payload);
		log.error("save failed", new IllegalStateException("disk full"), "users", payload);
	}
}
