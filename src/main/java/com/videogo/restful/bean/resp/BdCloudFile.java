/*
 * Cloud file with a url and st/et times; when set through setSt and setEt, each value is also
 * pushed into the inherited start and stop millis, so both copies stay equal.
 */
package com.videogo.restful.bean.resp;

public class BdCloudFile extends CloudFile
{
    private String url;
    private long st;
    private long et;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public long getSt()
    {
        return st;
    }

    public void setSt(long st)
    {
        this.st = st;
        setStartMillis(st);
    }

    public long getEt()
    {
        return et;
    }

    public void setEt(long et)
    {
        this.et = et;
        setStopMillis(et);
    }
}
