package lorvilix.esion.image;

import java.io.File;

public final class FileNameUtil {

	/**
	 * 获取唯一文件名
	 * @param dir 存放文件的目录
	 * @param name 希望的文件名
	 * @return 实际文件名
	 */
	public static String uniqueFileName(String dir, String name) {
		// "(n)" goes before the last dot, or at the end of a name without one, counting from 1, so
		// a.jpg becomes a(1).jpg, then a(2).jpg.
		File file = new File(dir, name);
		int num = 1; // 新文件序号
		while (file.exists()) {
			String suffix = '(' + String.valueOf(num) + ')';
			int separator = name.lastIndexOf("."); // 文件名后缀分隔符
			if (separator == -1) {
				separator = name.length();
			}
			String extensionName = name.substring(separator);
			StringBuilder newName = new StringBuilder();
			newName.append(name.subSequence(0, separator));
			newName.append(suffix);
			newName.append(extensionName);
			file = new File(dir, newName.toString());
			num++;
		}
		// Only the file name is returned, not the full path.
		return file.getName();
	}
}
