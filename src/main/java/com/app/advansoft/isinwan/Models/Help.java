/*
 * Plain data holder for a help entry: Arabic and English titles and descriptions, banner image,
 * link.
 */
package com.app.advansoft.isinwan.Models;

public class Help {
    public int HelpID;
           public boolean IsDeleted;
         public   String BannerImage;
          public  String HelpTitleAR;
          public  String HelpTitleEN;
          public  String HelpDescriptionAR;
          public  String HelpDescriptionEN;
            public String LinkURL;
}
