/*
 * Plain holder for one thumbnail request: file path, file type, a caller tag and two callbacks,
 * all public fields filled by the constructor.
 */
package com.calteza.annkevision.fileupdate.entity;

public class ThumbEntity {
    public String  path;
    public int type;
    public ThumbCallback mcallback1;
    public ThumbCallback mcallback2;
    public Object tag = null;
    

    public ThumbEntity(String path, int type, Object tag, ThumbCallback mcallback1, ThumbCallback mcallback2) {
        super();
        this.path = path;
        this.type = type;
        this.mcallback1 = mcallback1;
        this.mcallback2 = mcallback2;
        this.tag = tag;
    }
}
