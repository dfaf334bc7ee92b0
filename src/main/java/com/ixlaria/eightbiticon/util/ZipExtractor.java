/*
 * Extracts zip archives in two ways: through zip4j for archives that may be password protected,
 * and by streaming a ZipInputStream into a target folder.
 */
package com.ixlaria.eightbiticon.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipExtractor {

	/**
	 * Chunk size for reading each entry in unzip().
	 */
	public static int BUFFER_SIZE = 1024;

	/**
	 * The password is applied only if the archive is encrypted. A ZipException is printed and false
	 * returned; entries extracted before it stay in dest.
	 */
	public static boolean extractEncryptedZip(File zip, String password, File dest) {
		try {
			ZipFile zipFile = new ZipFile(zip.getAbsolutePath());
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(password);
			}
			// Headers are extracted one at a time in archive order, each under dest.
			List<?> fileHeaderList = zipFile.getFileHeaders();
			for (int i = 0; i < fileHeaderList.size(); i++) {
				FileHeader fileHeader = (FileHeader) fileHeaderList.get(i);
				zipFile.extractFile(fileHeader, dest.getAbsolutePath());
			}
			return true;
		} catch (ZipException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Each file entry is read fully into memory before its output file is opened, and entries are
	 * handled in stream order. The last output stream and the given input stream are both closed
	 * in the finally block, also when an exception ends the loop.
	 */
	public static void unzip(InputStream zipFile, File to) throws IOException {
		OutputStream out = null;
		try {
			BufferedInputStream bufferedInputStream =
					new BufferedInputStream(zipFile);
			ZipInputStream zipInputStream =
					new ZipInputStream(bufferedInputStream);
			ZipEntry ze = null;
			while ((ze = zipInputStream.getNextEntry()) != null) {
				String fileName = ze.getName();
				File file = new File(to, fileName);
				// skip entries that would land outside the target directory
				if (!file.getCanonicalPath().startsWith(
						to.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (ze.isDirectory()) {
					file.mkdirs();
				} else {
					ByteArrayOutputStream byteStream =
							new ByteArrayOutputStream();
					byte[] buffer = new byte[BUFFER_SIZE];
					int c;
					// read() on a ZipInputStream returns -1 at the end of the current entry, not
					// of the whole archive.
					while ((c = zipInputStream.read(buffer)) != -1) {
						byteStream.write(buffer, 0, c);
					}
					byte[] b = byteStream.toByteArray();

					// An archive need not hold an entry for each folder.
					file.getParentFile().mkdirs();
					out = new BufferedOutputStream(new FileOutputStream(file));
					out.write(b);
					out.close();
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (zipFile != null) {
				zipFile.close();
			}
		}
	}
}
