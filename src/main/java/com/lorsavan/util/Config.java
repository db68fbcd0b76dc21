/*
 * Reads and writes an INI-like text format into a map from section name to SectionValue. The empty
 * name holds the keys that appear before any section header. Parsing collects comment text and
 * attaches it to the next key=value pair. Lookups return an empty string instead of null for
 * anything absent. Save rebuilds the whole text from the map and writes it through FileUtil.
 */
package com.lorsavan.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {
	private static final Logger logger = LoggerFactory.getLogger(Config.class);
	
	private String m_FileName;
	public Map<String, SectionValue> m_ConfigData;

	public Config() {
		m_ConfigData = new HashMap<String, SectionValue>();
	}

	public Config(byte[] bytes) {
		m_ConfigData = new HashMap<String, SectionValue>();
		InitializeFromBuffer(bytes);
	}

	/**
	 * When file is true, data is a file path; otherwise it is the config text itself.
	 */
	public Config(String data, boolean file) throws Exception {
		m_ConfigData = new HashMap<String, SectionValue>();

		if (file) {
			InitializeFromFile(data);
		} else {
			InitializeFromString(data);
		}
	}

	/**
	 * A missing file is first created empty, so a new path loads as an empty config. The name is
	 * kept so that Save(boolean) can write back to it.
	 */
	public final void InitializeFromFile(String fileName) throws Exception {
		m_FileName = fileName;
		
		File file = new File(fileName);
		if(!file.exists()) {
			if(!file.createNewFile() ) {
				throw new Exception("create file is fail : " + m_FileName);
			}
		}
		
		InitializeFromString(FileUtil.GetFileString(m_FileName));
	}
	
	public final void InitializeFromBuffer(byte[] buffer) {
		InitializeFromString(new String(buffer, CharsetUtil.defaultEncoding));
	}

	/**
	 * Earlier contents are cleared first. Any exception is caught and logged, keeping whatever was
	 * parsed before it.
	 */
	public final void InitializeFromString(String buffer) {
		try {
			m_ConfigData.clear();

			// A limit of -1 keeps trailing empty strings; a carriage return before each newline is
			// removed by the trim below.
			String[] datas = buffer.split("[\\n]", -1);

			// Keys read before any header line go into the section named by the empty string.
			String section = "";
			boolean startComment = false;
			StringBuilder comment = new StringBuilder();

			int count = datas.length;
			for (int i = 0; i < count; i++) {
				String data = datas[i].trim();
				if (string.IsNullOrEmpty(data))
					continue;

				if (data.startsWith("/*")) {
					comment.append(data.replace("/*", "").replace("*/", ""));

					if (data.endsWith("*/")){
						startComment = false;
					}else{
						startComment = true;
					}

					continue;
				}
				
				// Closes a multi-line block comment; the closing line's text is also added to the
				// comment.
				if(data.endsWith("*/")){
					comment.append(data.replace("/*", "").replace("*/", ""));
					startComment = false;
					continue;
				}

				// Every // on the line is removed, not only the leading one. Comment pieces are
				// joined with no separator.
				if (data.startsWith("//")) {
					comment.append(data.replace("//", ""));
					continue;
				}

				// Inner lines of a block comment are skipped, and their text is not added to the
				// comment.
				if (startComment) {
					continue;
				}

				// Example: [net] switches the section to net. A line with no ] leaves the current
				// section unchanged.
				if (data.startsWith("[")) {
					int indexLeft = data.indexOf("[");
					int indexRight  = data.indexOf("]");
					if(indexLeft>=0 && indexRight>=0){
						section = data.substring(indexLeft + 1, indexRight);
					}

					continue;
				}

				// Splits at the first =, so a=b=c gives key a and value b=c.
				int index = data.indexOf("=");
				if (index < 0) {
					// i + 1 turns the array index into a 1-based line number for the log.
					logger.error((i + 1) + " 行填写错误");
					continue;
				}

				String key = data.substring(0, index).trim();
				String value = data.substring(index + 1).trim();

				// The comment is reset after use, so each comment attaches only to the pair that
				// follows it.
				Set(section, key, value, comment.toString());
				comment = new StringBuilder();
			}
		} catch (Exception ex) {
			logger.error("Config initialize is error : " + ex.toString());
		}
	}

	/**
	 * Returns the live map, so a caller's changes alter this config.
	 */
	public final Map<String, SectionValue> GetData() {
		return m_ConfigData;
	}

	public final SectionValue GetSection() {
		return GetSection("");
	}

	/**
	 * Returns null for an unknown section, whereas Get returns an empty string.
	 */
	public final SectionValue GetSection(String section) {
		if (!m_ConfigData.containsKey(section))
			return null;

		return m_ConfigData.get(section);
	}

	public final String Get(String key) {
		return Get("", key);
	}

	/**
	 * A null section means the empty section. Empty string is returned when there is no data, the
	 * section is unknown or the key is unknown.
	 */
	public final String Get(String section, String key) {
		if (m_ConfigData.size() <= 0)
			return "";

		if (section == null)
			section = "";

		if (!m_ConfigData.containsKey(section))
			return "";

		ConfigValue configValue = m_ConfigData.get(section).Get(key);
		if (configValue != null)
			return configValue.value;

		return "";
	}

	public final void Set(String key, String value) {
		Set("", key, value);
	}

	public final void Set(String section, String key, String value) {
		Set(section, key, value, null);
	}

	/**
	 * Creates the section on first use; comment is null when called from the shorter overloads.
	 */
	public final void Set(String section, String key, String value,
			String comment) {
		if (!m_ConfigData.containsKey(section))
			m_ConfigData.put(section, new SectionValue());

		m_ConfigData.get(section).Set(key, value, comment);
	}

	public final void Remove(String key) {
		Remove("", key);
	}

	/**
	 * Does nothing for an unknown section.
	 */
	public final void Remove(String section, String key) {
		if (m_ConfigData.containsKey(section))
			m_ConfigData.get(section).Remove(key);
	}

	public final void ClearSection() {
		ClearSection("");
	}

	public final void ClearSection(String section) {
		if (m_ConfigData.containsKey(section))
			m_ConfigData.remove(section);
	}

	public final void ClearData() {
		m_ConfigData.clear();
	}

	private String GetString() {
		StringBuilder builder = new StringBuilder();
		if (m_ConfigData.containsKey("")) {
			for (Map.Entry<String, ConfigValue> val : m_ConfigData.get("").datas
					.entrySet()) {
				ConfigValue configValue = val.getValue();
				if (!string.IsNullOrEmpty(configValue.comment)) {
					builder.append(string.Format("/*{}*/", configValue.comment)).append(string.LINE_SEP);
				}

				builder.append(string.Format("{}={}", val.getKey(), configValue.value)).append(string.LINE_SEP);
			}
		}

		for (Map.Entry<String, SectionValue> pair : m_ConfigData.entrySet()) {
			// The empty section was already written without a header, so it is skipped here.
			if (string.IsNullOrEmpty(pair.getKey()))
				continue;

			builder.append(string.Format("[{}]", pair.getKey())).append(string.LINE_SEP);

			for (Map.Entry<String, ConfigValue> val : pair.getValue().datas
					.entrySet()) {
				ConfigValue configValue = val.getValue();
				if (!string.IsNullOrEmpty(configValue.comment)) {
					builder.append(string.Format("/*{}*/", configValue.comment)).append(string.LINE_SEP);
				}

				builder.append(string.Format("{}={}", val.getKey(), configValue.value)).append(string.LINE_SEP);
			}
		}

		return builder.toString();
	}

	/**
	 * Does nothing unless the config was loaded through InitializeFromFile, the only place the
	 * file name is set.
	 */
	public final void Save(boolean bom) {
		if (!string.IsNullOrEmpty(m_FileName)) {
			Save(m_FileName, bom);
		}
	}

	public final void Save(String fileName, boolean bom) {
		// The text is regenerated from the map, so the file's earlier layout and comment positions
		// are replaced.
		FileUtil.CreateFile(fileName, GetString(), bom);
	}
}
