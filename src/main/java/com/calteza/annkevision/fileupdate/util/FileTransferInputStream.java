/*
 * A FileInputStream that counts bytes read, can skip ahead to resume at an offset, reports
 * progress to a ReadLisenter, can be interrupted, and can watch for stalls. The first read skips
 * skipSize bytes and adds them to transferSize; every read then adds its byte count under one
 * static lock shared with a watchdog thread. The watchdog starts on the first read only if an
 * overtime listener is already set, and it compares transferSize with getFileSize(), so
 * setFileSize and setOnReadOverTimeListener must be called before reading. interrupt() takes
 * effect after the read in progress returns and turns it into an IOException.
 */
package com.calteza.annkevision.fileupdate.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileTransferInputStream extends FileInputStream
{
    /**
     * Static, so every instance and its watchdog share this one lock.
     */
    private static final Object SYNTASK_FLG = new Object();

    public static final String READ_INTERRUPT_EXCEPTION = "read interrupted";
    
    public static final String READ_TIMEOUT_INTERRUPT_EXCEPTION = "read timeout interrupted";

    private ReadLisenter lisenter;

    /**
     * In milliseconds; the watchdog polls every 200 ms, so 10000 ms means 50 polls without
     * progress.
     */
    private int readTimeout = 10 * 1000;// 超时时间，默认10s

    public long transferSize = 0; // 总共传输了多少数据

    private boolean isInterruptted = false;

    private long skipSize = 0; // 本次传输需要跳过的数据

    private long fileSize = 0;
    
    private OverTimeObserver overTimeObserver;

    public FileTransferInputStream(String path, long skip)
            throws FileNotFoundException
    {
        super(path);
        overTimeObserver = new OverTimeObserver();
        transferSize = 0;
        // A negative skip is ignored and the stream starts at byte 0.
        if (skip >= 0)
        {
            skipSize = skip;
        }
    }

    public void setReadLisenter(ReadLisenter lisenter)
    {
        this.lisenter = lisenter;
    }

    @Override
    public int read(byte[] buffer) throws IOException
    {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount)
            throws IOException
    {
        if (0 != skipSize)
        {
            // The requested count is added to transferSize, not the value skip() returns.
            skip(skipSize);
            synchronized (SYNTASK_FLG)
            {
                transferSize += skipSize;
            }
            if (null != lisenter)
            {
                // Type 0 marks the skip report; its last argument is the number of bytes skipped.
                lisenter.readSize(0, transferSize, skipSize);
            }
            skipSize = 0;
        }
        
        if(null != overTimeObserver)
        {
            // A Thread can start only once, and isRunning stays true after the first start, so
            // later reads do not start it again.
            if(null != overTimeObserver.getOnReadOverTimeListener() & !overTimeObserver.isRunning())
            {
                overTimeObserver.start();
            }
        }
        
        int realSize = super.read(buffer, byteOffset, byteCount);
        // Checked after the read, so the bytes just read are not counted when the stream was
        // interrupted.
        if (isInterruptted)
        {
            if(null != overTimeObserver)
            {
                overTimeObserver.setCancel();
            }
            throw new IOException(READ_INTERRUPT_EXCEPTION);
        }
        synchronized (SYNTASK_FLG)
        {
            // End of file (-1) or an empty read adds nothing.
            if (realSize > 0)
            {
                transferSize += realSize;
            }
        }
        if (null != lisenter)
        {
            // Type 1 marks a normal read, with the value returned by super.read, which may be -1
            // at end of file.
            lisenter.readSize(1, transferSize, realSize);
        }
        return realSize;

    }

    public void interrupt()
    {
        // The flag is never reset, so every read after this throws.
        isInterruptted = true;
    }

    @Override
    public void close() throws IOException
    {
        // Stops the watchdog so it fires no overtime after the stream is closed.
        if(null != overTimeObserver)
        {
            overTimeObserver.setCancel();
        }
        super.close();
    }

    public void setOnReadOverTimeListener(
            OnReadOverTimeListener onReadOverTimeListener)
    {
        if(null != overTimeObserver)
        {
            overTimeObserver.onReadOverTimeListener = onReadOverTimeListener;
        }
    }
    
    /**
     * 
     * @return
     * @Description 获取文件总长度
     */
    public long getFileSize()
    {
        return fileSize;
    }

    /**
     * 
     * @param fileSize
     * @Description 设置文件总长度
     */
    public void setFileSize(long fileSize)
    {
        this.fileSize = fileSize;
    }

    public interface OnReadOverTimeListener
    {
        void overtime();
    }
    
    /**
     * Polls every SLEEPTIME ms: any growth of transferSize resets the idle count, reaching the
     * file size ends the thread quietly, and an idle count of readTimeout or more calls overtime()
     * once and ends the thread.
     */
    class OverTimeObserver extends Thread{
        
        private final int SLEEPTIME = 200;//轮询的时间
        
        long currentTime = 0;

        private boolean running = false;

        private long transferSizeOld = 0;

        private long timeCount = 0;
        
        private OnReadOverTimeListener onReadOverTimeListener = null;
        
        private boolean cancel = false;
        
        @Override
        public void run()
        {
            running = true;
            try
            {
                while(true)
                {
                    sleep(SLEEPTIME);
                    
                    if(cancel)
                    {
                        return;
                    }
                    
                    currentTime = System.currentTimeMillis();
                    // Counts sleep intervals rather than measuring the clock, so time spent
                    // outside sleep is not counted.
                    timeCount += SLEEPTIME;
                    
                    synchronized (SYNTASK_FLG)
                    {
                        // With fileSize left at 0 this is true on the first poll, so the watchdog
                        // exits without ever firing.
                        if (transferSize >= getFileSize())
                        {
                            return;
                        }
                        
                        System.out.println(transferSize+","+getFileSize());

                        if (transferSizeOld < transferSize)
                        {
                            transferSizeOld = transferSize;
                            timeCount = 0;
                            continue;
                        }
                    }

                    // E.g. with the default 10000 ms and no new bytes, the listener fires on the
                    // 50th poll.
                    if (timeCount >= readTimeout)
                    {
                        if(null != onReadOverTimeListener)
                        {
                            onReadOverTimeListener.overtime();
                        }
                        
                        return;
                    } 
                }
                
                
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        
        public void setCancel()
        {
            this.cancel = true;
        }
        
        public boolean isRunning()
        {
            return running;
        }

        public void setRunning(boolean running)
        {
            this.running = running;
        }

        public OnReadOverTimeListener getOnReadOverTimeListener()
        {
            return onReadOverTimeListener;
        }

        public void setOnReadOverTimeListener(
                OnReadOverTimeListener onReadOverTimeListener)
        {
            this.onReadOverTimeListener = onReadOverTimeListener;
        }
        
        @Override
        public synchronized void start()
        {
            // Set before super.start() so a second read never sees false and starts the thread
            // twice.
            running = true;
            super.start();
        }
    }
    
    
}
