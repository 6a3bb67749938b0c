/*
 * Decodes the body as ISO-8859-1 so file bytes survive unchanged; parts with no header break or no
 * name are skipped.
 */
package standin;

/**
 * Reads a multipart/form-data body into the call's form fields and files.
 */
class Multipart {

	static void parse(byte[] body, String boundary, StandInServer.Call call) throws Exception {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			if (head.contains("filename=")) {
				call.files.put(name.group(1), value.getBytes("ISO-8859-1"));
			} else {
				call.form.put(name.group(1), new String(value.getBytes("ISO-8859-1"), "utf-8"));
			}
		}
	}
}
