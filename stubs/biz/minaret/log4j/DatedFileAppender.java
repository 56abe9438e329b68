/*
 * Stand-in for biz.minaret's DatedFileAppender, which no registry serves: only the members the
 * gateway calls. It writes <directory>/<prefix>yyyy-MM-dd<suffix> and moves to the next day's
 * file at midnight, without renaming the old one.
 */
package biz.minaret.log4j;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.FileAppender;
import org.apache.log4j.spi.LoggingEvent;

public class DatedFileAppender extends FileAppender {
	private String directory = "logs";
	private String prefix = "";
	private String suffix = "";
	private String day = null;

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public void activateOptions() {
		day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		new File(directory).mkdirs();
		try {
			setFile(new File(directory, prefix + day + suffix).getPath(), true, bufferedIO, bufferSize);
		} catch (IOException e) {
			errorHandler.error("cannot open " + prefix + day + suffix, e, 0);
		}
	}

	protected void subAppend(LoggingEvent event) {
		if (!new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(day)) {
			activateOptions();
		}
		super.subAppend(event);
	}
}
