/*
 * Compiles Java source files at run time with the system compiler and keeps the class files in
 * memory rather than on disk. It then defines them in a fresh class loader and returns every
 * compiled class, nested ones included, in a CompilationResult. Compilation is checked against the
 * running program's class path, and any failure throws instead of returning a result.
 */
package com.lorsavan.script;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileManager;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**运行时编译脚本，编译后的类由新的类加载器加载，其父加载器为程序自身的加载器
 * 
 * */
public class ScriptCompilerImpl implements ScriptCompiler {

	@Override
	public CompilationResult compile(final Iterable<File> scripts) {
		// ToolProvider returns null on a runtime without a compiler, and the next line would then
		// throw NullPointerException.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager standardManager = compiler.getStandardFileManager(null, null, null);
		// Class name to its bytes, nested classes included.
		final Map<String, ByteArrayOutputStream> classBytes = new HashMap<>();
		JavaFileManager fileManager = new ForwardingJavaFileManager<JavaFileManager>(standardManager) {
			@Override
			public JavaFileObject getJavaFileForOutput(Location location, final String className,
					JavaFileObject.Kind kind, FileObject sibling) {
				// The URI only names the object; every write goes through the openOutputStream
				// override below.
				return new SimpleJavaFileObject(URI.create("bytes:///" + className.replace('.', '/') + kind.extension), kind) {
					@Override
					public OutputStream openOutputStream() {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// The stream is stored when it is opened, so a class written twice keeps
						// only its last output.
						classBytes.put(className, stream);
						return stream;
					}
				};
			}
		};

		Iterable<? extends JavaFileObject> units = standardManager.getJavaFileObjectsFromFiles(scripts);
		boolean succeed = compiler.getTask(null, fileManager, new ErrorListener(),
				Arrays.asList("-encoding", "UTF-8", "-classpath", System.getProperty("java.class.path")),
				null, units).call();
		if (!succeed) {
			// Failure is signalled by an unchecked exception whose message includes the units'
			// string form.
			throw new RuntimeException("Can't compile scripts : " + units);
		}

		// A new loader is made for each call, so recompiled scripts become new Class objects
		// separate from earlier ones.
		ClassLoader loader = new ClassLoader(ScriptCompilerImpl.class.getClassLoader()) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				ByteArrayOutputStream stream = classBytes.get(name);
				if (stream == null) {
					throw new ClassNotFoundException(name);
				}
				byte[] bytes = stream.toByteArray();
				return defineClass(name, bytes, 0, bytes.length);
			}
		};
		try {
			// The array follows HashMap order, not the order of the scripts.
			Class<?>[] classes = new Class<?>[classBytes.size()];
			int i = 0;
			for (String name : classBytes.keySet()) {
				// loadClass checks findLoadedClass first, so a class already defined while another
				// was defined, for example as its superclass, is not defined twice.
				classes[i++] = loader.loadClass(name);
			}
			return new CompilationResult(classes);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Can't load compiled scripts", e);
		}
	}
}
