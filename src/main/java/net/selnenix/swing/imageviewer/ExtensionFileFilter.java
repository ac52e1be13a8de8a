package net.selnenix.swing.imageviewer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter
{
	private List<String> extensions_ = new ArrayList<String>();
	private String description_;
	private String defaultExtension_;

	public ExtensionFileFilter(String description)
	{
		description_ = description;
	}

	public File addExtensionIfNecessary(File file)
	{
		String name = file.getName().toLowerCase();
		for (String extension : extensions_)
		{
			if (name.endsWith(extension))
				return file;
		}
		// Appends the first added extension in its original case, for example "photo" becomes
		// "photo.jpg".
		return new File(file.getParentFile(), file.getName() + defaultExtension_);
	}

	/**
	 * Add an extension. If a second extension is added, only the firstExtension is added automatically
	 * 
	 * @param extension
	 */
	public void addExtension(String extension)
	{
		// Normalizes to a leading dot, so "jpg" and ".jpg" become the same entry.
		if (!extension.startsWith("."))
		{
			extension = "."+extension;
		}

		if (defaultExtension_ == null)
		{
			defaultExtension_ = extension;
		}

		// Stored lowercased so that matching ignores case.
		extensions_.add(extension.toLowerCase());
	}

	@Override
    public boolean accept(File file)
	{
		// Folders are accepted so a chooser can browse into them. Matches name suffixes ignoring
		// case. With no extensions added, every file is rejected.
		if (file.isDirectory())
			return true;
		String name = file.getName().toLowerCase();
		for (String allowed : extensions_)
		{
			if (name.endsWith(allowed))
				return true;
		}
		return false;
	}

	@Override
    public String getDescription()
	{
		return description_;
	}

}
