// Stand-in backend (not the real server): draws the finisher's certificate as a PNG (headless AWT).
package backend

import java.awt.BasicStroke
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.imageio.ImageIO

object Certificate {
    private const val WIDTH = 1200
    private const val HEIGHT = 850

    fun draw(user: Account, marathon: Marathon, record: Record): ByteArray {
        val run = record.run
        val image = BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, WIDTH, HEIGHT)
        g.color = Color(0x1B, 0x4F, 0x9C)
        g.stroke = BasicStroke(12f)
        g.drawRect(30, 30, WIDTH - 60, HEIGHT - 60)

        val title = marathon.name.firstOrNull { it.locale == "en" }?.message.orEmpty()
        val day = SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(Date((run?.startAt ?: 0L) * 1000))
        val distance = String.format(Locale.ROOT, "%.3f km", (run?.distance ?: 0L) / 1000.0)
        centered(g, "CERTIFICATE OF COMPLETION", Font(Font.SERIF, Font.BOLD, 56), 170)
        centered(g, title, Font(Font.SANS_SERIF, Font.PLAIN, 34), 240)
        g.color = Color.DARK_GRAY
        centered(g, "This certifies that", Font(Font.SANS_SERIF, Font.ITALIC, 28), 340)
        g.color = Color.BLACK
        centered(g, user.displayName, Font(Font.SERIF, Font.BOLD, 64), 430)
        g.color = Color.DARK_GRAY
        centered(g, "finished the marathon on $day", Font(Font.SANS_SERIF, Font.PLAIN, 28), 500)
        g.color = Color.BLACK
        centered(g, "Finish time  ${clock(run?.elapsedTime ?: 0L)}", Font(Font.SANS_SERIF, Font.BOLD, 44), 600)
        centered(g, "Distance  $distance   ·   Bib  ${user.bibNo.orEmpty()}", Font(Font.SANS_SERIF, Font.PLAIN, 28), 660)
        g.dispose()

        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun centered(g: Graphics2D, text: String, font: Font, baseline: Int) {
        g.font = font
        g.drawString(text, (WIDTH - g.fontMetrics.stringWidth(text)) / 2, baseline)
    }

    private fun clock(seconds: Long) =
        String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
}
