/*
 * Wraps java.io.File deletion and renaming behind an interface, whose DEFAULT instance does the
 * real work and turns failed boolean results into IOException. renameFile calls deleteFile to
 * clear the destination before it renames.
 */
package app.file;

import java.io.File;
import java.io.IOException;

/**
 * File system operations.
 */
public interface FileOperations {
  /**
   * File system operations implementation that uses
   * real operations.
   */
  public static final FileOperations DEFAULT = new FileOperations() {
    public final void deleteFile(final File file) throws IOException {
      // A failure counts only if the file still exists afterwards, so deleting a file that is
      // already missing succeeds.
      if (!file.delete() && file.exists()) {
        throw new IOException("failed to delete " + file);
      }
    }

    public final void deleteRecursively(final File file) throws IOException {
      final File[] subFiles = file.listFiles();
      if (subFiles == null) {
        throw new IOException("not a readable directory: " + file);
      }

      // Children are deleted depth first so each subdirectory is empty before it is removed, but
      // the directory passed in is left in place.
      for (File subFile : subFiles) {
        if (subFile.isDirectory()) {
          deleteRecursively(subFile);
        }
        if (!subFile.delete()) {
          throw new IOException("failed to delete " + subFile);
        }
      }
    }

    public final void renameFile(final File from, final File to) throws IOException {
      // The destination is deleted before renaming.
      deleteFile(to);

      if (!from.renameTo(to)) {
        throw new IOException("failed to rename " + from + " to " + to);
      }
    }
  };

  void deleteFile(File file) throws IOException;

  void deleteRecursively(File file) throws IOException;

  void renameFile(File from, File to) throws IOException;
}
