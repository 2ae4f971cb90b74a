/*
 * Mutable holder for one program's id, title, image name and url; the strings start empty rather
 * than null, so readers such as the list adapter get text even when a setter is never called.
 */
package com.norrano.airdrophunters;

/**
 * One program in the other-programs list; the image name picks its icon.
 */
public class ProgramListModel
{
    private int id;
    private String title = "";
    private String imageName = "";
    private String url = "";
    
    public void setId(int id)
    {
        this.id = id;
    }
    
    public String getTitle()
    {
        return title;
    }
    
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public String getImageName()
    {
        return imageName;
    }
    
    public void setImageName(String imageName)
    {
        this.imageName = imageName;
    }
    
    public String getUrl()
    {
        return url;
    }
    
    public void setUrl(String url)
    {
        this.url = url;
    }
}
