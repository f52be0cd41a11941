/*
 * Keeps a line-oriented text file in the app's private storage, under the name given at
 * construction. Each read or write first checks for the file through context.fileList(), so
 * create() must run first: write() returns true without writing, append2() does nothing, and
 * readLines() returns null while the file is missing. addLine() reads every line, inserts one, and
 * rewrites the whole file. delete() removes the file and then recreates it empty.
 */
package lorvilix.esion.image;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Android付属的存储器
 * 
 */
public final class FileStore {

	private Context context;

	private String fileName;

	public FileStore(Context context, String fileName) {
		super();
		this.context = context;
		this.fileName = fileName;
	}

	/**
	 * 判断本地文件是否已经存在
	 * 
	 * @return 存在则返回true 否则返回false
	 * @see #create()
	 */
	private boolean exists() {
		boolean exists = false;
		// A linear scan of every file name in the app's private directory.
		for (String fileList : context.fileList()) {
			if (fileList.equals(fileName)) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * 按行添加记录
	 * 
	 * @param line
	 * @param position
	 */
	public final void addLine(String line, int position) {
		List<String> fileLines = readLines();
		// position must lie between 0 and the current line count, or List.add throws; the file
		// must exist, since readLines returns null otherwise.
		fileLines.add(position, line);
		write(fileLines);
	}

	/**
	 * Create file if not exists
	 */
	public final boolean create() {
		boolean success = false;
		// Returns false when the file already exists, not only when creation fails; opening it
		// with MODE_PRIVATE is what creates the empty file.
		if (!exists()) {
			FileOutputStream fos = null;
			try {
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fos != null) {
				success = true;
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}

	/**
	 * 在文件末尾追加一行
	 * 
	 * @param title 行内容
	 * @return 成功返回true
	 */
	public final boolean append2(String title) {
		boolean success = true;
		FileOutputStream fos = null;
		if (exists()) {
			try {
				fos = context.openFileOutput(fileName, Context.MODE_APPEND);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				success = false;
			}
			// Each line ends in "\n" and is encoded with the platform default charset, which
			// matches the InputStreamReader in readLines; a null title is written as the text
			// "null".
			byte[] fileLine = new StringBuilder(String.valueOf(title)).append("\n").toString().getBytes();
			if (fos != null) {
				try {
					fos.write(fileLine);
				} catch (IOException e) {
					e.printStackTrace();
					success = false;
				}
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Write file
	 * 
	 * @param contents
	 * @return
	 */
	public final boolean write(List<String> contents) {
		if (exists()) {
			FileOutputStream fos = null;
			boolean success = true;
			try {
				// MODE_PRIVATE truncates the file, so its contents are replaced by exactly the
				// given lines.
				fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				success = false;
			}
			for (String content : contents) {
				byte[] fileLine = new StringBuilder(String.valueOf(content)).append("\n").toString().getBytes();
				if (fos != null) {
					try {
						fos.write(fileLine);
					} catch (IOException e) {
						e.printStackTrace();
						success = false;
					}
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
			}
			return success;
		}
		return true;
	}

	/**
	 * 按行读取文件
	 * 
	 * @return 每行内容
	 */
	public final List<String> readLines() {
		// Stays null when the file is missing; an existing empty file gives an empty list instead.
		List<String> fileLines = null;
		if (exists()) {
			FileInputStream fis = null;
			try {
				fis = context.openFileInput(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			try {
				fileLines = new ArrayList<String>();
				String line = null;
				while ((line = reader.readLine()) != null) {
					fileLines.add(line);
				}
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileLines;
	}

	public final void delete() {
		this.context.deleteFile(fileName);
		// Recreating the file afterwards keeps it present, so later writes and appends still take
		// effect.
		create();
	}

}
