package top.telmevo.sina.UI;

/**
 * 扫描到的网址（extra "url"），由 WebActivity 显示
 */
public class WebQR extends WebActivity {
}
