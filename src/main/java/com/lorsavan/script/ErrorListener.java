/*
 * Formats each compiler diagnostic into one message with its kind, source file name, line, column
 * and text. It logs that message at error level whatever the kind, including warnings and notes.
 */
package com.lorsavan.script;

import com.lorsavan.util.string;

import java.util.Locale;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaFileObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**编译诊断监听，将编译信息写入日志
 * 
 * */
public class ErrorListener implements DiagnosticListener<JavaFileObject> {
	private static final Logger logger = LoggerFactory
			.getLogger(ErrorListener.class);

	@Override
	public void report(Diagnostic<? extends JavaFileObject> diagnostic) {
		String str = string
				.Format("Java Compiler {} : \nSource : {}  Line : {}  Column : {}  Message : \n{}",
						diagnostic.getKind(), diagnostic.getSource() == null ? null : diagnostic.getSource().getName(), 
						diagnostic.getLineNumber(), diagnostic.getColumnNumber(),
						diagnostic.getMessage(Locale.CHINA));
		
		logger.error(str);
	}
}
