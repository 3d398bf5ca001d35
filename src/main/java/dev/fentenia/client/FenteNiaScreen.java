/*
 * A shared base for the mod's full-screen menus, which all share a top bar with a row of tabs and
 * a bottom bar. Subclasses report their own tab through tab(), and that tab is drawn as selected.
 * layoutTabs must run before renderChrome or a click can find a tab, because it fills the per-tab
 * x positions and widths that drawing and hit-testing both read. Clicking another tab hands off to
 * FenteNiaScreens.open, which builds and installs that tab's screen.
 */
package dev.fentenia.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
abstract class FenteNiaScreen extends class_437 {
   protected static final int TOP_BAR = 46;
   protected static final int BOTTOM_BAR = 52;
   protected static final int TAB_ROW_Y = 24;
   protected static final int TAB_HEIGHT = 20;
   protected static final int GLFW_MOUSE_LEFT = 0;
   protected static final int COLOR_BACKDROP = 0xFF080B11;
   protected static final int COLOR_BAR = 0xF20E131B;
   protected static final int COLOR_HAIRLINE = 0x553D8FD8;
   protected static final int COLOR_TEXT = 0xFFE8EEF7;
   protected static final int COLOR_MUTED = 0xFF7C8798;
   protected static final int COLOR_DIM = 0xFF9AA7B8;
   protected static final int COLOR_LEVELS = 0xFF8BE6A8;
   protected static final int COLOR_POINTS = 0xFFA8E4FF;
   protected static final int COLOR_GOLD = 0xFFF2C94C;
   /**
    * Indexed by Tab ordinal. Both arrays stay all zero until layoutTabs runs, so renderTabs skips
    * every tab and no click can match one.
    */
   private final int[] tabStarts = new int[FenteNiaScreen.Tab.values().length];
   private final int[] tabWidths = new int[FenteNiaScreen.Tab.values().length];

   protected FenteNiaScreen(class_2561 title) {
      super(title);
   }

   protected abstract FenteNiaScreen.Tab tab();

   public boolean method_25421() {
      return false;
   }

   /**
    * Tabs are packed left to right from x = 8, each 18 pixels wider than its label with a 2-pixel
    * gap between them. For example, a 40-pixel label gives a tab spanning 8 to 66, and the next
    * tab starts at 68.
    */
   protected void layoutTabs() {
      int x = 8;
      FenteNiaScreen.Tab[] tabs = FenteNiaScreen.Tab.values();

      for (int i = 0; i < tabs.length; i++) {
         int width = this.field_22793.method_27525(tabs[i].label()) + 18;
         this.tabStarts[i] = x;
         this.tabWidths[i] = width;
         x += width + 2;
      }
   }

   protected void renderBackdrop(class_332 graphics) {
      graphics.method_25294(0, 0, this.field_22789, this.field_22790, COLOR_BACKDROP);
      // The vertical midpoint of the content area between the two bars, so it moves when a
      // subclass changes bottomBarHeight.
      int centreY = (TOP_BAR + this.field_22790 - this.bottomBarHeight()) / 2;

      // Five translucent boxes, each inset 26 pixels more on every side, so their overlap darkens
      // toward the centre. The innermost (i = 4, inset 104) spans 116 pixels either side of centre
      // horizontally and 76 vertically.
      for (int i = 0; i < 5; i++) {
         int inset = i * 26;
         graphics.method_25294(this.field_22789 / 2 - 220 + inset, centreY - 180 + inset, this.field_22789 / 2 + 220 - inset, centreY + 180 - inset, 0x0A2A3B55);
      }
   }

   protected void renderChrome(class_332 graphics) {
      graphics.method_25294(0, 0, this.field_22789, TOP_BAR, COLOR_BAR);
      graphics.method_25294(0, this.field_22790 - this.bottomBarHeight(), this.field_22789, this.field_22790, COLOR_BAR);
      graphics.method_25294(0, TOP_BAR, this.field_22789, TOP_BAR + 1, COLOR_HAIRLINE);
      graphics.method_25294(0, this.field_22790 - this.bottomBarHeight() - 1, this.field_22789, this.field_22790 - this.bottomBarHeight(), COLOR_HAIRLINE);
      this.renderTabs(graphics);
   }

   private void renderTabs(class_332 graphics) {
      FenteNiaScreen.Tab[] tabs = FenteNiaScreen.Tab.values();

      for (int i = 0; i < tabs.length; i++) {
         FenteNiaScreen.Tab entry = tabs[i];
         boolean selected = entry == this.tab();
         int x = this.tabStarts[i];
         int w = this.tabWidths[i];
         // A zero width means layoutTabs has not run yet.
         if (w > 0) {
            graphics.method_25294(x, TAB_ROW_Y, x + w, TAB_ROW_Y + TAB_HEIGHT, selected ? 0x66223354 : 0x33161C26);
            graphics.method_25294(x, TAB_ROW_Y + TAB_HEIGHT - 2, x + w, TAB_ROW_Y + TAB_HEIGHT, selected ? entry.color() : 0x33404A5A);
            graphics.method_27534(this.field_22793, entry.label(), x + w / 2, 30, selected ? entry.color() : COLOR_MUTED);
         }
      }
   }

   /**
    * Always draws the title at the left. With a state, the counters are right-aligned leftward
    * from 10 pixels inside the right edge, with 12-pixel gaps: points, then levels, then the
    * rebirth badge. A null state shows only the title.
    */
   protected void renderHeaderLine(class_332 graphics, ClientSkillState state) {
      graphics.method_51439(this.field_22793, this.field_22785, 10, 8, COLOR_TEXT, false);
      if (state != null) {
         int right = this.field_22789 - 10;
         class_2561 points = class_2561.method_43469("fentenia.screen.celestial.points", state.snapshot().celestialPoints());
         graphics.method_51439(this.field_22793, points, right - this.field_22793.method_27525(points), 8, COLOR_POINTS, false);
         right -= this.field_22793.method_27525(points) + 12;
         class_2561 levels = class_2561.method_43469("fentenia.screen.tree.available_levels", state.snapshot().availableLevels());
         graphics.method_51439(this.field_22793, levels, right - this.field_22793.method_27525(levels), 8, COLOR_LEVELS, false);
         right -= this.field_22793.method_27525(levels) + 12;
         class_2561 badge = class_2561.method_43469("fentenia.screen.tree.rebirth_badge", state.rebirth());
         graphics.method_51439(this.field_22793, badge, right - this.field_22793.method_27525(badge), 8, COLOR_GOLD, false);
      }
   }

   public boolean method_25402(class_11909 event, boolean doubleClick) {
      // Only button 0 is handled, and only when y lies in the half-open tab row from 24 to 44.
      // Clicking the tab already shown is consumed without reopening the screen.
      if (event.method_74245() == GLFW_MOUSE_LEFT && event.comp_4799() >= TAB_ROW_Y && event.comp_4799() < TAB_ROW_Y + TAB_HEIGHT) {
         FenteNiaScreen.Tab[] tabs = FenteNiaScreen.Tab.values();

         for (int i = 0; i < tabs.length; i++) {
            if (event.comp_4798() >= this.tabStarts[i] && event.comp_4798() < this.tabStarts[i] + this.tabWidths[i]) {
               if (tabs[i] != this.tab()) {
                  FenteNiaScreens.open(this.field_22787, tabs[i]);
               }

               return true;
            }
         }
      }

      return super.method_25402(event, doubleClick);
   }

   public boolean method_25404(class_11908 event) {
      // When FenteNiaClient.matchesOpenTreeKey accepts the key, method_25419 is called and the
      // event is consumed, so no other handler sees it.
      if (FenteNiaClient.matchesOpenTreeKey(event)) {
         this.method_25419();
         return true;
      } else {
         return super.method_25404(event);
      }
   }

   /**
    * Overridable, and every bar, hairline, backdrop and content-bounds calculation reads it, so an
    * override moves all of them together.
    */
   protected int bottomBarHeight() {
      return BOTTOM_BAR;
   }

   /**
    * Half-open bounds between the bottom of the top bar and the top of the bottom bar.
    */
   protected boolean isInsideContent(double mouseX, double mouseY) {
      return mouseX >= 0.0 && mouseX < this.field_22789 && mouseY >= TOP_BAR && mouseY < this.field_22790 - this.bottomBarHeight();
   }

   /**
    * Replaces the top byte and keeps RGB. The alpha must be 0 to 255, because higher bits are
    * shifted out. For example, withAlpha(0xFF4AA3FF, 0x80) gives 0x804AA3FF.
    */
   protected static int withAlpha(int color, int alpha) {
      return color & 0xFFFFFF | alpha << 24;
   }

   /**
    * Scales each RGB channel and keeps alpha. A brightness above 1 can push a channel past 255 and
    * into its neighbour. For example, 0xFF4AA3FF at 0.5 gives 74→37, 163→82 and 255→128, so the
    * result is 0xFF255280.
    */
   protected static int darken(int color, float brightness) {
      int alpha = color >>> 24;
      int red = Math.round((color >>> 16 & 0xFF) * brightness);
      int green = Math.round((color >>> 8 & 0xFF) * brightness);
      int blue = Math.round((color & 0xFF) * brightness);
      return alpha << 24 | red << 16 | green << 8 | blue;
   }

   /**
    * If min exceeds max, the result is min.
    */
   protected static float clamp(float value, float min, float max) {
      return Math.max(min, Math.min(max, value));
   }

   protected static double clamp(double value, double min, double max) {
      return Math.max(min, Math.min(max, value));
   }

   @Environment(EnvType.CLIENT)
   static enum Tab {
      SKILLS("fentenia.screen.tab.skills", 0xFF4AA3FF),
      QUESTS("fentenia.screen.tab.quests", 0xFF9BDB4D),
      REBIRTH("fentenia.screen.tab.rebirth", COLOR_GOLD),
      CELESTIAL("fentenia.screen.tab.celestial", 0xFFC792EA);

      private final String key;
      private final int color;

      private Tab(String key, int color) {
         this.key = key;
         this.color = color;
      }

      class_2561 label() {
         return class_2561.method_43471(this.key);
      }

      int color() {
         return this.color;
      }
   }
}
