/*
 * Stand-in for the host system's Microsoft Message Queuing queues that the desktop GSM program
 * names in MSMQ.properties (MSMQ.send, MSMQ.received). A queue path such as .\private$\send is the
 * folder run/msmq/send (named by the path's last part); a message is one UTF-8 text file in it.
 * Messages are taken oldest first (by time of writing, then name), each once: taking removes it.
 */
package com.elviren.standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

public class MsmqQueue
{
	private static long last = 0;

	private File dir;

	public MsmqQueue(String path)
	{
		dir = new File(new File("run", "msmq"), path.substring(path.lastIndexOf('\\') + 1));
		dir.mkdirs();
	}

	/**
	 * Puts the text at the end of the queue: written under a hidden name, then renamed, so that no
	 * reader takes it half written.
	 */
	public void send(String text) throws IOException
	{
		File file = File.createTempFile(".msg", "", dir);
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		out.write(text);
		out.close();
		synchronized (MsmqQueue.class)
		{
			last = Math.max(System.currentTimeMillis(), last + 1);
			if (!file.renameTo(new File(dir, last + ".txt")))
				throw new IOException("cannot put a message into " + dir);
		}
	}

	/**
	 * Takes the oldest message, or returns null when the queue is empty. A message is claimed by
	 * renaming it, so two readers never take the same one.
	 */
	public String receive() throws IOException
	{
		File[] files = dir.listFiles();
		if (files == null)
			return null;
		Arrays.sort(files, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				int order = Long.compare(((File) a).lastModified(), ((File) b).lastModified());
				return order != 0 ? order : ((File) a).getName().compareTo(((File) b).getName());
			}
		});
		for (int i = 0; i < files.length; i++)
		{
			File taken = new File(dir, "." + files[i].getName());
			if (files[i].getName().startsWith(".") || !files[i].renameTo(taken))
				continue;
			String text = new String(Files.readAllBytes(taken.toPath()), "UTF-8");
			taken.delete();
			return text;
		}
		return null;
	}
}
