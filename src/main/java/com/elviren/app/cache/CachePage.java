/*
 * Holds one page of items either in memory as an ArrayList or serialised to its own temp file,
 * moving between the two with load and unload. Unload records the item count so getSize answers
 * without reading the file, and each accessor loads the page before touching the list. The
 * long-index overloads subtract pageLb, which CacheList keeps set to the page's first list-wide
 * index.
 */
package com.elviren.app.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Cache Page
 *
 */
@SuppressWarnings({"unchecked"})
public class CachePage implements Serializable
{

	private final static long serialVesionUID = 1L;

    boolean dirty= false;
    int pageID = 0;
    int size;
    long pageLb;
    ArrayList array = null;
    String filePath;

    // Stream buffer for load and unload: 4*1024*1024 = 4,194,304 bytes.
    public static int bufferSize = 4*1024*1024;
    
    public CachePage(int id) throws IOException
    {
        pageID = id;
        array = new ArrayList();
        // Each page owns a temp file removed at JVM exit; the page starts loaded with an empty
        // list and writes nothing until unload.
        File f = File.createTempFile("cachePage", ".tmp");
        f.deleteOnExit();
        filePath = f.getAbsolutePath();
    }

    // Leaves array and filePath unset, so the page reports itself as unloaded.
    public CachePage()
    {
    }

    public boolean isLoaded()
    {
        if(array != null)
        {
            return true;
        }
        return false;
    }

    public synchronized void load() throws Exception
    {
        if(isLoaded())return;
        ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(new FileInputStream(filePath), bufferSize));
        array = (ArrayList)ois.readObject();
        ois.close();
    }

    public synchronized void unload() throws Exception
    {
        if(!isLoaded())return;
        // The count is saved before the list is dropped because getSize reads it while the page is
        // unloaded.
        size= array.size();
        ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(filePath), bufferSize));
        oos.writeObject(array);
        oos.close();
        array=null;
    }

    public int getSize()
    {
        if(isLoaded())
        {
            return array.size();
        }
        return size;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public synchronized void add(ListDataItem li) throws Exception
    {
        if(li == null)
            throw new NullPointerException();

        load();
        array.add(li);
        updateDirty(li);
    }

    public synchronized void set(int index, ListDataItem li) throws Exception
    {
        if(li == null)
            throw new NullPointerException();
        // The range check uses getSize, so an out-of-range index fails without reading the file.
        if(getSize() <= index)
            throw new ArrayIndexOutOfBoundsException();

        load();
        array.set(index, li);
        updateDirty(li);
    }

    protected void set(long index, ListDataItem li) throws Exception
    {
        set((int)(index - pageLb), li);
    }

    public synchronized void remove(int index) throws Exception
    {
        if(index >= getSize())throw new ArrayIndexOutOfBoundsException(index);
        load();
        array.remove(index);
    }

    public synchronized ListDataItem get(int index) throws Exception
    {
        if(index >= getSize())throw new ArrayIndexOutOfBoundsException(index);
        load();
        return (ListDataItem)array.get(index);
    }

    // The list-wide index is made page-local: with pageLb 400, index 420 reads item 20.
    protected ListDataItem get(long index) throws Exception
    {
        return get((int)(index - pageLb));
    }

    // Equality is by pageID alone; CacheList relies on this to recognise the page already loaded.
    public boolean equals(Object obj)
    {
        if(obj instanceof CachePage)
        {
            CachePage cp = (CachePage)obj;
            if(pageID == cp.pageID)
                return true;
            return false;
        }
        return false;
    }

    // Hook run after add and set; empty here, so subclasses may override it.
    protected void updateDirty(ListDataItem li)
    {}

    protected long getLowerBound()
    {
        return this.pageLb;
    }
    
}
