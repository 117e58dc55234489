package storage

import hg.Download
import hg.NovelRepository
import model.Chapter

/** The downloaded chapters: their text in the chapter table and each download recorded. */
object ChapterStorage {
    @JvmStatic
    fun saveChapters(chapters: List<Chapter>) {
        val repository = NovelRepository.instance
        // Chapters go in before their download records, so a recorded download finds its text.
        repository.addChapters(chapters)
        repository.addDownloads(chapters.map { Download(it.bookId, it.chapterIndex) })
    }

    /** The downloaded chapters of a book. */
    @JvmStatic
    fun getChapters(bookId: String): List<Chapter> {
        val downloaded = NovelRepository.instance.getDatabase().getDownloadDao().getDownloads(bookId).map { it.chapterIndex }.toSet()
        // Only chapters with a download record count, so a deleted chapter is hidden though its
        // text stays.
        return NovelRepository.instance.getDatabase().getChapterDao().getChapters(bookId).filter { it.chapterIndex in downloaded }
    }

    /** Forgets the chapters' downloads. */
    @JvmStatic
    fun deleteChapters(chapters: List<Chapter>) {
        val dao = NovelRepository.instance.getDatabase().getDownloadDao()
        // Only the download records go; the chapter rows are kept.
        chapters.forEach { dao.deleteDownload(it.bookId, it.chapterIndex) }
    }
}
