/*
 * Builds a File from PathUtil.GetCurrentDirectory() followed directly by the value, with no
 * separator added between them; it never actually throws TransformationException.
 */
package com.lorsavan.configuration.transformers;

import com.lorsavan.configuration.PropertyTransformer;
import com.lorsavan.configuration.TransformationException;
import com.lorsavan.util.PathUtil;

import java.io.File;

public class FileTransformer extends PropertyTransformer<File> {
	public final static FileTransformer SHARED_INSTANCE = new FileTransformer();

	@Override
	public File transform(String value, Class<?> type) throws TransformationException {
		return new File(PathUtil.GetCurrentDirectory() + value);
	}
}
