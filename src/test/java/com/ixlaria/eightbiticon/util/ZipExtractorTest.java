package com.ixlaria.eightbiticon.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipExtractorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void unzipMakesMissingFoldersAndSkipsEntriesOutsideTheTarget() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (String name : new String[] {"male/", "male/face1.png", "female/hair2.png", "../evil.png", "../out2/x.png"}) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.endsWith("/") ? new byte[0] : name.getBytes());
		}
		zip.close();
		File target = folder.newFolder("out");
		folder.newFolder("out2");

		ZipExtractor.unzip(new ByteArrayInputStream(bytes.toByteArray()), target);

		assertArrayEquals("male/face1.png".getBytes(), FileUtils.readFileToByteArray(new File(target, "male/face1.png")));
		assertArrayEquals("female/hair2.png".getBytes(), FileUtils.readFileToByteArray(new File(target, "female/hair2.png")));
		assertFalse(new File(folder.getRoot(), "evil.png").exists());
		assertFalse(new File(folder.getRoot(), "out2/x.png").exists());
	}
}
