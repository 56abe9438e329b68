/*
 * Stores a long sequence of ListDataItem objects in fixed-capacity CachePage pages, keeping only
 * one page's items in memory and serialising the others to their files. Appends fill the last page
 * and open a new one when it is full. A list-wide index is mapped to a page by scanning each
 * page's lower bound and size, with a one-entry cache of the last lookup. updateLB recomputes
 * every lower bound after pages are added or removed, and the public mutators and readers lock the
 * shared syncObj.
 */
package com.elviren.app.cache;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class CacheList extends AbstractList
{
    /**
     * Both constructors overwrite this initial value, so the capacity is always the one the
     * constructor sets.
     */
    int maxRecsPerPage = 20000;
    ArrayList pages = new ArrayList();
    // ID of the next page; it only grows, so a page added after a removal gets an unused ID.
    int nextPageID;
    /**
     * The only page whose items are in memory; selectPage unloads it before switching to another.
     */
    CachePage loadedPage;
    /**
     * Total item count over all pages, adjusted by add and remove and zeroed by clearAll.
     */
    long length;
    Object syncObj;

    /**
     * Last index resolved by getPageOfIndex and the page position found for it; -1 marks no entry,
     * and updateLB resets both.
     */
    long page_index_microcache_Index;
    int  page_index_microcache_PageIndex;

    public CacheList() // 200 items per page by default
    {
        syncObj = new Object();
        page_index_microcache_Index = -1;
        page_index_microcache_PageIndex = -1;

        maxRecsPerPage=200;
    }

    
    /**
     * 
     * @param record_count_per_para , maximum items per page, after which any new item will be added to a new page
     */
    public CacheList(int record_count_per_para)
    {
        syncObj = new Object();
        page_index_microcache_Index = -1;
        page_index_microcache_PageIndex = -1;
        if(record_count_per_para <= 0 )
            throw new IllegalArgumentException("maximum items per page must be a greater than 0");

        maxRecsPerPage=record_count_per_para;
    }

    public void add(ListDataItem[] li) throws Exception
    {
        synchronized(syncObj)
        {
            int lastPage = pages.size()-1;
            boolean newPages=false;
            if(lastPage == -1)
            {
                lastPage++;
                pages.add(new CachePage(nextPageID++));
                newPages=true;
            }
            selectPage(lastPage);
            for (int i = 0; i < li.length; i++)
            {
                // With 200 per page and 190 items on the last page, adding 25 puts 10 there and
                // then opens a new page for the other 15.
                if(loadedPage.getSize() >= maxRecsPerPage)
                {
                    lastPage++;
                    pages.add(new CachePage(nextPageID++));
                    newPages=true;
                    selectPage(lastPage);
                }
                loadedPage.add(li[i]);
                length++;
            }
            
            // Bounds are recomputed only when pages were created, since filling the existing last
            // page shifts no lower bound.
            if(newPages)
                updateLB();
        }
    }

    public void add(ListDataItem li) throws Exception
    {
        ListDataItem[] ll = new ListDataItem[1];
        ll[0] = li;
        add(ll);
    }

    public void remove(long index) throws Exception
    {
        synchronized(syncObj)
        {
            int pageIndex = getPageOfIndex(index);
            selectPage(pageIndex);
            // The list-wide index becomes a page-local one: index 420 on a page starting at 400 is
            // item 20.
            loadedPage.remove((int)(index - loadedPage.getLowerBound()));
            length--;
            // An emptied page is dropped and loadedPage cleared, so the next selectPage loads
            // without writing the dropped page back.
            if(loadedPage.getSize() == 0)
            {
                pages.remove(pageIndex);
                loadedPage=null;
            }
            // lower bounds of the following pages have shifted
            updateLB();
        }
    }

    public ListDataItem get(long index) throws Exception
    {
        synchronized(syncObj)
        {
            int pageIndex = getPageOfIndex(index);
            selectPage(pageIndex);
            return loadedPage.get(index);
        }
    }

    public void set(long index, ListDataItem li) throws Exception
    {
        synchronized(syncObj)
        {
            // A null item means removal, so every later index shifts down by one.
            if(li == null)
            {
                remove(index);
            }
            else
            {
                int pageIndex = getPageOfIndex(index);
                selectPage(pageIndex);
                loadedPage.set(index, li);
            }
        }
    }

    public int size()
    {
        return (int)length;
    }

    private int getPageOfIndex(long index)
    {
        // Repeated lookups of the same index skip the scan until updateLB clears the entry.
        if(page_index_microcache_Index == index)
        {
            return page_index_microcache_PageIndex;
        }
        for (int i = 0; i < pages.size(); i++)
        {
            CachePage cp = (CachePage)pages.get(i);
            long lb = cp.getLowerBound();
            long ub = lb + cp.getSize();
            if(index >= lb && index < ub)
            {
                page_index_microcache_Index = index;
                page_index_microcache_PageIndex = i;
                return i;
            }
        }
        throw new ArrayIndexOutOfBoundsException("Index: "+index+", Length: "+pages.size());
    }

    private void selectPage(int pageIndex) throws Exception
    {
        CachePage cp = (CachePage)pages.get(pageIndex);
        // Pages compare by pageID, so reselecting the current page costs no file I/O.
        if(cp.equals(loadedPage))return;
        if(loadedPage != null)
        {
            loadedPage.unload();
        }
        loadedPage = cp;
        loadedPage.load();
    }

    private void updateLB()
    {
        long lb=-1;
        long ub=0;
        page_index_microcache_Index = -1;
        page_index_microcache_PageIndex = -1;
        // Each bound is the running sum of earlier page sizes: sizes 200, 200 and 50 give bounds
        // 0, 200 and 400.
        for (int i = 0; i < pages.size(); i++)
        {
            CachePage cp = (CachePage)pages.get(i);
            lb = ub;
            cp.pageLb = lb;
            ub += cp.getSize();
        }
    }

    public void clearAll() throws Exception
    {
        synchronized(syncObj)
        {
            if(loadedPage != null)
            {
                loadedPage.unload();
                loadedPage=null;
            }
            pages.clear();
            length=0;
        }
    }

    @Override
    public Object get(int index)
    {
        // AbstractList's get cannot throw checked exceptions, so any failure prints a message and
        // returns null.
        try
        {
            return get((long)index);
        }
        catch(Exception e)
        {
            System.out.println("Unable to get element from cache");
            return null;
        }
    }

    @Override
    public List subList(int firstIndex, int lastIndex)
    {
        // Builds a new ArrayList by copying each element, so later changes to this list do not
        // appear in it.
        List subList = new ArrayList();
        for(int i=firstIndex;i<lastIndex;i++)
        {
            subList.add(this.get(i));
        }

        return subList;
    }

    
}
