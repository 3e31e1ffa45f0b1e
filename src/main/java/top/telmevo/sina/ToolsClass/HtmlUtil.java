/*
 * Converts between a list of NewsEdit editor items and a flat HTML string, and pulls image data
 * back out of that string. Type 0 is the title, 1 a styled text block written as a div, and 2 an
 * image written as an img tag. toHtml writes types 1 and 2 in list order, joined by "@::@", and
 * leaves the title out. fromHtml splits on the same separator, classifies each fragment by
 * substring tests, reads styles back from the exact CSS text that getStyle, getSize, getAlgin and
 * getColor write, and puts a new title item first.
 */
package top.telmevo.sina.ToolsClass;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.telmevo.sina.EntityClass.NewsEdit;

public class HtmlUtil {
    /**
     * 拼接所有图片的 id，用逗号分隔
     */
    public static String getImages(List<NewsEdit> data) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getType() == 0) {
            }
            if (data.get(i).getType() == 1) {
            }
            if (data.get(i).getType() == 2) {
                stringBuffer.append(data.get(i).getImgId() + ",");
            }
        }
        return stringBuffer.length() > 1 ? stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) : "";
    }

    public static String toHtml(List<NewsEdit> data) {
        String html = "";
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getType() == 0) {
            }
            if (data.get(i).getType() == 1) {
                String style = getStyle(data.get(i));
                String size = getSize(data.get(i));
                String algin = getAlgin(data.get(i));
                String color = getColor(data.get(i));
                // Every div carries font-weight:100 and line-height:26px; the optional style,
                // size, alignment and colour parts are separated by spaces, and htmlEncode escapes
                // the text so it cannot close the tag or form the separator.
                html = ("<div style=\"" +
                        " font-weight:100;" +
                        " line-height:26px; " +
                        style + " " +
                        size + " " +
                        algin + " " +
                        color +
                        "\">" +
                        htmlEncode(data.get(i).getContent())
                        + "</div>");
                stringBuffer.append(html+"@::@");
            }
            if (data.get(i).getType() == 2) {
                // Width and height are written from the item's values as they are, and fromHtml
                // reads them back with Double.parseDouble.
                html=("<img src=\"" + data.get(i).getHttpPath() + "\" width=\"" + data.get(i).getImageWidth() + "\" height=\"" + data.get(i).getImageHeight() + "\" class=\"app_img_class\"/>");
                stringBuffer.append(html+"@::@");
            }
        }
        // Drops the trailing 4-character "@::@"; an empty list, or one holding only the title,
        // yields "".
        return stringBuffer.length() > 4 ? stringBuffer.toString().substring(0, stringBuffer.toString().length() - 4) : "";
    }

    public static List<NewsEdit> fromHtml(String html, String title) {
        List<NewsEdit> data = new ArrayList<>();
        // An empty string splits into one empty fragment, which matches neither branch, so only
        // the title item is returned.
        String[] contents = html.split("@::@");
        for (int i=0;i<contents.length;i++) {
            // Any fragment containing "div" is treated as text; each style is recognised only by
            // the exact string toHtml writes, and a code with no matching string gets no setter
            // call.
            if (contents[i].contains("div")) {
                NewsEdit newsEdit = new NewsEdit(1, "");
                // 字体

                if (contents[i].contains("font-weight:bold")) {
                    newsEdit.setBold(true);
                }
                if (contents[i].contains("font-style:italic;")) {
                    newsEdit.setItalic(true);
                }
                if (contents[i].contains("text-decoration:underline;")) {
                    newsEdit.setUnderline(true);
                }
                //字体大小
                if (contents[i].contains("font-size:14px;")) {
                    newsEdit.setTypeSize(1);
                }
                if (contents[i].contains("font-size:18px;")) {
                    newsEdit.setTypeSize(2);
                }
                if (contents[i].contains("font-size:22px;")) {
                    newsEdit.setTypeSize(3);
                }
                //排列：靠左、居中、靠右
                if (contents[i].contains("text-align:left")) {
                    newsEdit.setTypeAlgin(1);
                }
                if (contents[i].contains("text-align:center")) {
                    newsEdit.setTypeAlgin(2);
                }
                if (contents[i].contains("text-align:right")) {
                    newsEdit.setTypeAlgin(3);
                }
                //颜色：深灰色、浅灰色、鲜红、橙色、绿色、蓝色、紫色
                if (contents[i].contains("color:#333333")) {
                    newsEdit.setTypeColor(1);
                }
                if (contents[i].contains("color:#808080")) {
                    newsEdit.setTypeColor(2);
                }
                if (contents[i].contains("color:#ED2308")) {
                    newsEdit.setTypeColor(3);
                }
                if (contents[i].contains("color:#FF8A00")) {
                    newsEdit.setTypeColor(4);
                }
                if (contents[i].contains("color:#39B54A")) {
                    newsEdit.setTypeColor(5);
                }
                if (contents[i].contains("color:#167EFB")) {
                    newsEdit.setTypeColor(6);
                }
                if (contents[i].contains("color:#B06FBB")) {
                    newsEdit.setTypeColor(7);
                }
                // GetContent returns null for a div with no text, and htmlDecode passes that null
                // through as the content.
                newsEdit.setContent(htmlDecode(GetContent(contents[i])));
                data.add(newsEdit);
            } else if (contents[i].contains("src=")) {
                NewsEdit newsEdit = new NewsEdit(2, "");
                newsEdit.setHttpPath(GetHtmlImageSrc(contents[i]));
                newsEdit.setImageHeight(Double.parseDouble(GetImageHeight(contents[i])));
                newsEdit.setImageWidth(Double.parseDouble(GetImageWidth(contents[i])));
                newsEdit.setState(11);
                data.add(newsEdit);
            }
        }
        // Inserted after parsing, so the title sits at index 0, ahead of every body item.
        data.add(0, new NewsEdit(0, title));//把标题插在第一个item
        return data;
    }
  /** 提取标签之间的文本
   * @param content
   * 原始内容
   */
  public static String GetContent(String content) {
      // Each match is a run of text between a '>' and the next '<'; the brackets are stripped and
      // the runs are joined, so "<div><b>a</b>b</div>" gives "ab". Attribute text inside a tag is
      // skipped because every match must start after a '>'.
      Pattern pa = Pattern.compile(">[^<]+<");
      Matcher ma = pa.matcher(content);
      // Stays null when no non-empty run is found, as for "<div></div>".
      String result = null;
      while (ma.find()) {
          String temp = ma.group();

          if (temp != null) {

              if (temp.startsWith(">"))
                  temp = temp.substring(1);

              if (temp.endsWith("<"))
                  temp = temp.substring(0, temp.length() - 1);

              if (!temp.equalsIgnoreCase("")) {

                  if (result == null)
                      result = temp;
                  else
                      result = result + temp;
              }
          }
      }
      return result;
  }

    /**
     * 获取src属性
     */
    public static String GetHtmlImageSrc(String htmlText) {
        String img = "";
        Pattern p;
        Matcher m;
        // The lazy group stops at the first quote, '>' or whitespace, so src="a.jpg" and
        // src=a.jpg> both give a.jpg; the loop keeps the last match, and with no match the result
        // is "".
        p = Pattern
                .compile("src=\"?(.*?)(\"|>|\\s+)");
        m = p.matcher(htmlText);
        while (m.find()) {
            img = m.group(1);
        }

        return img;

    }

    /**
     * 获取宽度
     */
    public static String GetImageWidth(String htmlText) {
        String img = "";
        Pattern p;
        Matcher m;
        // Same extraction as GetHtmlImageSrc, applied to width=: width="300.0" gives 300.0, and a
        // later match replaces an earlier one.
        p = Pattern
                .compile("width=\"?(.*?)(\"|>|\\s+)");
        m = p.matcher(htmlText);
        while (m.find()) {
            img = m.group(1);
        }

        return img;
    }

    /**
     * 获取高度
     */
    public static String GetImageHeight(String htmlText) {
        String img = "";
        Pattern p;
        Matcher m;
        // Mirrors GetImageWidth for height= and returns "" when the attribute is absent.
        p = Pattern
                .compile("height=\"?(.*?)(\"|>|\\s+)");
        m = p.matcher(htmlText);
        while (m.find()) {
            img = m.group(1);
        }

        return img;
    }

    /**
     * TextUtils.htmlEncode escapes <, >, &, " and ', writing the apostrophe as &#39;.
     */
    private static String htmlEncode(String text) {
        // "@" before "::" is also written as &#64; so the text can never contain the fragment separator.
        return text == null ? "" : TextUtils.htmlEncode(text).replace("@::", "&#64;::");
    }

    /**
     * Reverses the entities htmlEncode writes, including &#64; back to @.
     */
    private static String htmlDecode(String text) {
        if (text == null) {
            return null;
        }
        // "&amp;" is replaced last, so "&amp;lt;" decodes to "&lt;" rather than "<".
        return text.replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&#64;", "@")
                .replace("&amp;", "&");
    }

    /**
     * Bold and italic are written only when set, but underline always writes one of two
     * text-decoration values.
     */
    private static String getStyle(NewsEdit newsEdit) {
        StringBuffer styleSB = new StringBuffer();
        if (newsEdit.isBold()) {
            styleSB.append("font-weight:bold;");
        }
        if (newsEdit.isItalic()) {
            styleSB.append("font-style:italic;");
        }
        if (newsEdit.isUnderline()) {
            styleSB.append("text-decoration:underline;");
        } else {
            styleSB.append("text-decoration:none;");
        }
        return styleSB.toString();
    }

    /**
     * Size codes 1, 2 and 3 map to 14, 18 and 22 px; any other code writes nothing, so fromHtml
     * calls no size setter for it.
     */
    private static String getSize(NewsEdit newsEdit) {
        String SizeStr = "";
        switch (newsEdit.getTypeSize()) {
            case 1:
                SizeStr = "font-size:14px;";
                break;
            case 2:
                SizeStr = "font-size:18px;";
                break;
            case 3:
                SizeStr = "font-size:22px;";
                break;
            default:
                break;

        }
        return SizeStr;
    }

    /**
     * Alignment codes 1 to 3 map to left, center and right; any other code writes nothing.
     */
    private static String getAlgin(NewsEdit newsEdit) {
        String alginStr = "";
        switch (newsEdit.getTypeAlgin()) {
            case 1:
                alginStr = "text-align:left;";//靠左对齐
                break;
            case 2:
                alginStr = "text-align:center;";//居中对齐
                break;
            case 3:
                alginStr = "text-align:right;";//靠右对齐
                break;
            default:
                break;
        }
        return alginStr;
    }

    /**
     * Colour codes 1 to 7 are written without a trailing semicolon, since toHtml places the colour
     * last in the style attribute and fromHtml matches it without one.
     */
    private static String getColor(NewsEdit newsEdit) {
        String colorStr = "";
        switch (newsEdit.getTypeColor()) {
            case 1:
                colorStr = "color:#333333";//深灰色
                break;
            case 2:
                colorStr = "color:#808080";//浅灰色
                break;
            case 3:
                colorStr = "color:#ED2308";//鲜红
                break;
            case 4:
                colorStr = "color:#FF8A00";//橙色
                break;
            case 5:
                colorStr = "color:#39B54A";//绿色
                break;
            case 6:
                colorStr = "color:#167EFB";//蓝色
                break;
            case 7:
                colorStr = "color:#B06FBB";//紫色
                break;
            default:
                break;
        }
        return colorStr;
    }

    /**
     * 取第一个不含 div 标签的片段中的图片 src
     */
    public static String getImageSrc(String content) {

        // Stops at the first fragment without "div" even if it has no src, and then returns ""; it
        // also returns "" when every fragment is text.
        String[] contents = content.split("@::@");
        String src = "";
        for (int i = 0; i < contents.length; i++) {
            if (!contents[i].contains("div")) {
                src = GetHtmlImageSrc(contents[i]);
                break;
            }
        }
        return src;
    }

    public static List<String> getImageList(String content) {
        // Returns null, not an empty list, for null or empty content; each non-div fragment adds
        // one entry, which is "" when it has no src.
        List<String> stringList = null;
        if (!TextUtils.isEmpty(content)) {
            String[] contents = content.split("@::@");
            stringList = new ArrayList<>();
            for (int i = 0; i < contents.length; i++) {
                if (!contents[i].contains("div")) {
                    stringList.add(HtmlUtil.GetHtmlImageSrc(contents[i]));
                }
            }
        }
        return stringList;
    }
}
