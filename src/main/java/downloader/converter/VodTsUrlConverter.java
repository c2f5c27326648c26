/*
 * Turns the segment entries of an m3u8 playlist into full addresses: entries that Utils.isUrl
 * accepts are kept, others are joined to the playlist's directory, in the same order.
 */
package downloader.converter;

import com.arialyy.aria.core.processor.IVodTsUrlConverter;

import downloader.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * aria下载m3u8视频时候，m3u8的地址转换方法
 */
public class VodTsUrlConverter implements IVodTsUrlConverter {
    @Override
    public List<String> convert(String m3u8Url, List<String> tsUrls) {
        String baseUrl = m3u8Url.substring(0, m3u8Url.lastIndexOf("/") + 1);
        List<String> list = new ArrayList<>();
        for (String tsUrl : tsUrls) {
            String s = Utils.mergeUrl(baseUrl, tsUrl);
            list.add(Utils.isUrl(tsUrl) ? tsUrl : s);
        }
        return list;
    }
}
