package com.elviren.smpp.app.file;

import com.elviren.ccserver.handoff.MailHandoff;
import com.elviren.ccserver.handoff.XMLMsgsAdaptor;
import com.elviren.smpp.app.util.Configuration;
import com.elviren.smpp.app.util.InfrastructureException;
import com.elviren.smpp.app.util.Logger;
import com.elviren.smpp.app.util.SambaMail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * FileParser's steps, split the way FileMonitor2 and SABBFileMonitor call them: first a file's
 * name is checked (validateFormat...), then the file is parsed (parseFile...). Each parse step
 * moves the file to message-destination-dir, or to message-error-dir when it fails; a name that
 * fails the check also goes to message-error-dir. A file's prefix is recorded as sent today only
 * after its SMS have been parsed.
 */
public class FileParser2 {

	private static Logger _log = new Logger(FileParser2.class.getName());

	/**
	 * Checks a "prefix_..._lang.ext" name as FileParser does.
	 */
	public FileData validateFormat(File file) throws InfrastructureException {
		try {
			return new FileParser(file).validateFormat(file);
		} catch (InfrastructureException ie) {
			moveFileToErrorLocation(file);
			throw ie;
		} catch (Exception e) {
			// a name without "." or with a non-numeric field
			moveFileToErrorLocation(file);
			throw new InfrastructureException("file.name.invalid", new Object[] { file.getName() }, e);
		}
	}

	/**
	 * SABB files hold "mobile;text" lines, as .per files do, in UTF-16 with a byte-order mark
	 * (SABBFileMonitor converts them so), and their names carry no language.
	 */
	public FileData validateFormatForSABB(File file) throws InfrastructureException {
		FileData data = new FileData();
		data.setFileName(file.getName().split("_")[0]);
		data.setFullPath(file.getAbsolutePath());
		data.setExtension("per");
		data.setLanguage("ar");
		data.setUnicode(true);
		return data;
	}

	/**
	 * A statement file "<address>.pdf"; FileMonitor2 sets its file name and extension.
	 */
	public FileData validateFormatForJadwa(File file) throws InfrastructureException {
		FileData data = new FileData();
		data.setFullPath(file.getAbsolutePath());
		return data;
	}

	public List parseFileForSMS(FileData fileData, File file) throws InfrastructureException {
		FileParser parser = new FileParser(file);
		List messages = parser.parseFile(fileData);
		parser.markSent(fileData);
		return messages;
	}

	public List parseFileForSABBSMS(FileData fileData, File file) throws InfrastructureException {
		return new FileParser(file).parseFile(fileData);
	}

	/**
	 * Reads an .elm file as the web console writes it: "&lt;message&gt;", the lines of
	 * "body|from|subject", "&lt;/message&gt;", then one address a line.
	 */
	public SambaMail parseFileForSambaMail(FileData fileData, File file) throws InfrastructureException {
		SambaMail mail = new SambaMail();
		FileParser parser = checkDirectories(file);
		try {
			List lines = readLines(fileData, file);
			StringBuffer text = new StringBuffer();
			int i = lines.indexOf("<message>") + 1;
			for (; i < lines.size() && !"</message>".equals(lines.get(i)); i++) {
				if (text.length() > 0) {
					text.append(System.getProperty("line.separator"));
				}
				text.append((String) lines.get(i));
			}
			// the body may hold "|", the sender and the subject do not
			int subjectIndex = text.lastIndexOf("|");
			int fromIndex = text.lastIndexOf("|", subjectIndex - 1);
			mail.setMessage(text.substring(0, fromIndex));
			String from = text.substring(fromIndex + 1, subjectIndex).trim();
			String subject = text.substring(subjectIndex + 1).trim();
			mail.setFrom(from.length() > 0 ? from : null);
			mail.setSubject(subject.length() > 0 ? subject : null);

			for (i++; i < lines.size(); i++) {
				String address = ((String) lines.get(i)).trim();
				if (address.length() > 0) {
					mail.getEmail().add(address);
				}
			}
			if (mail.getEmail().size() == 0) {
				throw new InfrastructureException("file.datalength.invalid", new Object[] { file.getName() });
			}
			parser.moveFile(Configuration.getProperty("message-destination-dir"));
		} catch (Exception e) {
			throw parsingError(parser, file, e);
		}
		return mail;
	}

	/**
	 * Reads an .xlm file: one mail a line, as the XML that XMLMsgsAdaptor.generateSingleMail reads,
	 * e.g. &lt;mail&gt;&lt;mail&gt;a@b.c&lt;/mail&gt;&lt;app&gt;welcome&lt;/app&gt;&lt;sub&gt;Welcome&lt;/sub&gt;
	 * &lt;from&gt;x@b.c&lt;/from&gt;&lt;params&gt;&lt;name&gt;Ali&lt;/name&gt;&lt;LAN&gt;EN&lt;/LAN&gt;&lt;/params&gt;&lt;/mail&gt;.
	 */
	public List parseFileForTemplateMail(FileData fileData, File file) throws InfrastructureException {
		List mails = new ArrayList();
		FileParser parser = checkDirectories(file);
		try {
			List lines = readLines(fileData, file);
			for (int i = 0; i < lines.size(); i++) {
				String line = ((String) lines.get(i)).trim();
				if (line.length() > 0) {
					MailHandoff mail = XMLMsgsAdaptor.generateSingleMail(line);
					if (mail == null || mail.getMail() == null) {
						throw new InfrastructureException("file.parsing.error", new Object[] { file.getName() + ":" + (i + 1) });
					}
					mails.add(mail);
				}
			}
			if (mails.size() == 0) {
				throw new InfrastructureException("file.datalength.invalid", new Object[] { file.getName() });
			}
			parser.moveFile(Configuration.getProperty("message-destination-dir"));
		} catch (Exception e) {
			throw parsingError(parser, file, e);
		}
		return mails;
	}

	/**
	 * As FileParser.parseFile, both folders must be set before the file is touched.
	 */
	private FileParser checkDirectories(File file) throws InfrastructureException {
		if (Configuration.getProperty("message-destination-dir") == null) {
			throw new InfrastructureException("file.destination.invalid");
		}
		if (Configuration.getProperty("message-error-dir") == null) {
			throw new InfrastructureException("file.errordestination.invalid");
		}
		return new FileParser(file);
	}

	/**
	 * Arabic files are read as UTF-16 little-endian, others in the platform charset, as FileParser
	 * reads them.
	 */
	private List readLines(FileData fileData, File file) throws Exception {
		List lines = new ArrayList();
		BufferedReader br = null;
		try {
			if (fileData.isUnicode()) {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UnicodeLittle"));
			} else {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			}
			String line = null;
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			if (br != null) {
				br.close();
			}
		}
		return lines;
	}

	private InfrastructureException parsingError(FileParser parser, File file, Exception e) {
		parser.moveFileToErrorLocation(Configuration.getProperty("message-error-dir"), file.getName());
		if (e instanceof InfrastructureException) {
			return (InfrastructureException) e;
		}
		_log.error("system", "file.parsing.error", new Object[] { file.getName(), e });
		return new InfrastructureException("file.parsing.error", new Object[] { file.getName() }, e);
	}

	/**
	 * Leaves the file where it is when message-error-dir is not set.
	 */
	private void moveFileToErrorLocation(File file) {
		String errorLocation = Configuration.getProperty("message-error-dir");
		if (errorLocation != null) {
			new FileParser(file).moveFileToErrorLocation(errorLocation, file.getName());
		}
	}
}
