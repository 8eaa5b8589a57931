/*
 * Each test runs a small script and checks one area: Screen drawing and updates, GUI elements,
 * events, timers, helper globals, device services, and files and databases. Run builds an editor
 * and constructs an ExecutionUnit with the script, the development folder and that editor. It then
 * builds RunActivity from the intent the editor was asked to start, and only after that attaches a
 * listener that collects debug messages into Errors. G reads a global as a Java object, Write puts
 * a file into the development folder, and Has searches a bitmap rectangle for a colour.
 */
package com.peldaro.luascripting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.IConsumerIrService;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

import com.peldaro.luascripting.luaelements.LuaButton;
import com.peldaro.luascripting.luaelements.LuaDatabase;
import com.peldaro.luascripting.luaelements.LuaEditText;
import com.peldaro.luascripting.luaelements.LuaTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.keplerproject.luajava.LuaState;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs scripts as the editor's Run does and reads their results from Lua globals, the run
 * screen's pixels and views, and Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptingApiTest
{
    String Dev = MainActivity.DevelopmentPath;
    /**
     * Shadows of the media players in the order they were created, filled by the create listener.
     */
    List<ShadowMediaPlayer> Players = new Vector<>();
    /**
     * Frequency and pattern last sent through the replaced IR service.
     */
    String IR;
    /**
     * A Vector, because messages can arrive from timer threads as well as the test thread.
     */
    List<String> Errors = new Vector<>();

    ExecutionUnit Run(String Script)
    {
        new File(Dev).mkdirs();
        SettingsActivity.LoadSettings(RuntimeEnvironment.getApplication());
        EditorActivity Editor = Robolectric.setupActivity(EditorActivity.class);
        ExecutionUnit Unit = new ExecutionUnit(Script, Dev, Editor);
        // Building RunActivity from the intent the unit made the editor start is what calls
        // OnActivityStarted with the script.
        Robolectric.buildActivity(RunActivity.class, shadowOf(Editor).getNextStartedActivity()).setup();
        // The listener is added only after the RunActivity has been created, so it sees messages
        // reported from that point on.
        Unit.LuaVM.GetDebugger().AddOnDebugListener((Level, Subject, Message) -> Errors.add(Message));
        return Unit;
    }

    Object G(ExecutionUnit Unit, String Name) throws Exception
    {
        LuaState State = Unit.LuaVM.GetState();
        State.getGlobal(Name);
        // Numbers, strings and userdata come back as Java objects, and nil comes back as null,
        // which the Source check depends on.
        Object Value = State.toJavaObject(-1);
        State.pop(1);
        return Value;
    }

    void Write(String Name, String Text) throws Exception
    {
        Files.write(new File(Dev, Name).toPath(), Text.getBytes());
    }

    static void Idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * X2 and Y2 are exclusive bounds; the method returns on the first matching pixel.
     */
    boolean Has(Bitmap Image, int Color, int X1, int Y1, int X2, int Y2)
    {
        for (int X = X1; X < X2; X++)
            for (int Y = Y1; Y < Y2; Y++)
                if (Image.getPixel(X, Y) == Color) return true;
        return false;
    }

    @Test
    public void screenDrawsPrintsAndUpdates() throws Exception
    {
        new File(Dev).mkdirs();
        // A 20 by 20 dark grey PNG written to the development folder, for LoadImage to read.
        Bitmap Image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Image.eraseColor(Color.DKGRAY);
        try (FileOutputStream Out = new FileOutputStream(new File(Dev, "i.png")))
        {
            Image.compress(Bitmap.CompressFormat.PNG, 100, Out);
        }
        ExecutionUnit Unit = Run("Screen:SetBackgroundColor(Color.BLUE) Screen:DrawRect(0, 400, 50, 50, Color.RED) Screen:Clear()\n"
            + "Screen:SetPrintFontColor(Color.GREEN) Screen:Print('MMMM') print('MMMM') Debug:Output(3, 'S', 'MMMM')\n"
            + "Screen:PrintLine('MMMM', Color.BLACK, 30) Screen:DrawRect(100, 100, 50, 50, Color.RED)\n"
            + "Screen:DrawLine(0, 200, 300, 200, Color.YELLOW, 6) Screen:DrawCircle(250, 100, 20, Color.CYAN)\n"
            + "Screen:DrawImage(LoadImage('i.png', false), 10, 300) Screen:DrawText('MMMM', 10, 280, 40, Color.MAGENTA, false, 0)\n"
            + "B = Screen:GetBackgroundColor()");
        Bitmap Pixels = Unit.Activity.Screen.DrawableBitmap.InternalBitmap;
        // Clear after the first red rectangle leaves the point 25,425 blue, so Clear repaints with
        // the background colour.
        assertEquals(Color.BLUE, Pixels.getPixel(25, 425));
        assertEquals(Color.BLUE, G(Unit, "B"));
        // Lines stack downward: the green MMMM from Screen:Print and from print fill the first two
        // bands; the red in the third band must come from Debug:Output, since nothing else red is
        // drawn left of x 100; PrintLine's size-30 black text lies lower.
        assertTrue(Has(Pixels, Color.GREEN, 0, 0, 100, 21) && Has(Pixels, Color.GREEN, 0, 21, 100, 41));
        assertTrue(Has(Pixels, Color.RED, 0, 45, 100, 76));
        assertTrue(Has(Pixels, Color.BLACK, 0, 90, 100, 121));
        // DrawRect takes x, y, width and height, so 100,100,50,50 covers 125,125; the 6-pixel-wide
        // line at y 200 covers y 202; the circle covers its centre; the image at 10,300 covers
        // 15,315; and the text drawn at y 280 is looked for in the rows just above it.
        assertEquals(Color.RED, Pixels.getPixel(125, 125));
        assertEquals(Color.YELLOW, Pixels.getPixel(150, 202));
        assertEquals(Color.CYAN, Pixels.getPixel(250, 100));
        assertEquals(Color.DKGRAY, Pixels.getPixel(15, 315));
        assertTrue(Has(Pixels, Color.MAGENTA, 10, 245, 150, 281));

        ShadowView Screen = shadowOf(Unit.Activity.Screen);
        // While auto update is on, each drawing call invalidates the screen view by itself; the
        // looper is drained before the flag is cleared and again before it is checked, so that
        // posted invalidations are counted where they belong.
        for (String Draw : new String[]{"Screen:DrawCircle(9, 9, 1)", "Screen:DrawImage(LoadImage('i.png', false), 0, 0)",
            "Screen:DrawImage(LoadImage('i.png', false), 0, 0, 5, 5, 0)"})
        {
            Idle();
            Screen.clearWasInvalidated();
            Unit.LuaVM.LoadString(Draw);
            Idle();
            assertTrue(Draw, Screen.wasInvalidated());
        }
        Screen.clearWasInvalidated();
        // With auto update off, drawing no longer invalidates the view until Update is called.
        Unit.LuaVM.LoadString("Screen:SetAutoUpdateEnabled(false) Screen:DrawRect(0, 0, 1, 1, 0)");
        Idle();
        assertFalse(Screen.wasInvalidated());
        Unit.LuaVM.LoadString("Screen:Update()");
        Idle();
        assertTrue(Screen.wasInvalidated());
        assertEquals("[]", Errors.toString());
    }

    @Test
    public void guiAddsElementsThatScriptsChange() throws Exception
    {
        ExecutionUnit Unit = Run("T = GUI:AddTextView(10, 20, 100, 40, 't') GUI:SetRelativeMode(true)\n"
            + "B = GUI:AddButton(0.5, 0.5, 0.25, 0.1, 'b') E = GUI:AddEditText(0, 0, 0.5, 0.1, 'e') GUI:SetRelativeMode(false)\n"
            + "T:SetText('x') T:SetTextColor(Color.RED) T:SetTextSize(30) T:SetLines(2) T:SetCenterAligned(true) E:SetNumericOnly(true)\n"
            + "B:SetPosition(5, 6) B:SetAlpha(0.5) B:SetVisible(false) B:SetFocusable(false) B:SetEnabled(false)\n"
            + "R = table.concat({T:GetText(), T:GetTextColor(), T:GetTextSize(), T:GetLines(), B:GetX(), B:GetY(), B:GetAlpha(), T:GetType(), B:GetType(), E:GetType()}, ' ')");
        // GetX and GetY return the 5,6 passed to SetPosition, and GetType gives the element's Java
        // class name.
        assertEquals("x " + Color.RED + " 30 2 5 6 0.5 LuaTextView LuaButton LuaEditText", G(Unit, "R"));
        assertEquals(3, Unit.Activity.Screen.getChildCount());
        LuaTextView Text = (LuaTextView) G(Unit, "T");
        LuaButton Button = (LuaButton) G(Unit, "B");
        LuaEditText Edit = (LuaEditText) G(Unit, "E");
        AbsoluteLayout.LayoutParams Place = (AbsoluteLayout.LayoutParams) Button.View.getLayoutParams();
        // In relative mode, 0.5 and 0.25 of the 320-pixel width give 160 and 80, and 0.5 and 0.1
        // of the 470-pixel height give 235 and 47.
        assertArrayEquals(new int[]{160, 235, 80, 47}, new int[]{Place.x, Place.y, Place.width, Place.height});
        Place = (AbsoluteLayout.LayoutParams) Text.View.getLayoutParams();
        // In absolute mode the pixel numbers are kept as given.
        assertArrayEquals(new int[]{10, 20, 100, 40}, new int[]{Place.x, Place.y, Place.width, Place.height});
        assertEquals(Gravity.CENTER, Text.View.getGravity());
        assertEquals(InputType.TYPE_CLASS_NUMBER, Edit.View.getInputType());
        Unit.LuaVM.LoadString("E:SetNumericOnly(false)");
        // Turning numeric-only off restores the input type of a plain EditText.
        assertEquals(new EditText(Unit.Activity).getInputType(), Edit.View.getInputType());
        // SetVisible(false) maps to GONE, not INVISIBLE.
        assertEquals(View.GONE, Button.View.getVisibility());
        assertFalse(Button.View.isEnabled() || Button.View.isFocusable());
    }

    @Test
    public void eventsRunHandlersWithSourceUntilRemoved() throws Exception
    {
        ExecutionUnit Unit = Run("N = '' B = GUI:AddButton(0, 0, 100, 100, 'b') E = GUI:AddEditText(0, 200, 100, 50, 'e')\n"
            + "function Down(X) N = N .. 'd' .. Source:GetType() .. X end B:AddEventHandler('OnTouchDown', Down)\n"
            + "B:AddEventHandler('OnTouchUp', function() N = N .. 'u' B:RemoveEventHandler('OnTouchDown', Down) end)\n"
            + "B:AddEventHandler('OnLongTouch', function() N = N .. 'l' end)\n"
            + "E:AddEventHandler('BeforeTextChanged', function(T) N = N .. 'b' .. T end)\n"
            + "E:AddEventHandler('AfterTextChanged', function(T) N = N .. 'a' .. T .. Source:GetText() E:RemoveEventHandler('AfterTextChanged') end)");
        View Button = ((LuaButton) G(Unit, "B")).View;
        for (int I = 0; I < 2; I++)
        {
            Button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            Button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        Button.performLongClick();
        LuaEditText Edit = (LuaEditText) G(Unit, "E");
        Edit.View.setText("x");
        Edit.View.setText("y");
        // Trace: the first down adds d, LuaButton and the 5 passed to Down; the first up adds u
        // and removes Down, so the second down adds nothing and the second up adds u; the long
        // press adds l; setting x adds b with the old text e, then a, x and Source's text x, after
        // which that handler removes itself; setting y adds only b and x.
        assertEquals("dLuaButton5uulbeaxxbx", G(Unit, "N"));
        // Source is set only while a handler runs.
        assertNull(G(Unit, "Source"));
        // A tap clicks once, a long press not at all.
        int[] Clicks = {0};
        Idle();
        Button.setOnClickListener(V -> Clicks[0]++);
        // DOWN, MOVE and UP make one tap; the next DOWN is held for two seconds of looper time
        // before its UP, which makes a long press and no click.
        for (int Action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN})
            Button.dispatchTouchEvent(MotionEvent.obtain(0, 0, Action, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Idle();
        assertEquals(1, Clicks[0]);
        assertEquals("[]", Errors.toString());
    }

    @Test
    public void timersRunTheirCountAndHandToTheUIThread() throws Exception
    {
        // Each tick increments C, posts a text update to the UI thread and then sleeps 120 ms; C
        // must stay at exactly 3 even after a further 200 ms.
        ExecutionUnit Unit = Run("C = 0 T = GUI:AddTextView(0, 0, 100, 40, '')\n"
            + "SetTimer(function() C = C + 1 RunOnUIThread(function() T:SetText('n' .. C) end) Sleep(120) end, 50, 3)");
        // Polls up to 100 times, every 20 ms, until the third tick has run.
        for (int I = 0; I < 100 && ((Number) G(Unit, "C")).intValue() < 3; I++)
            Thread.sleep(20);
        Thread.sleep(200);
        // The posted text updates run only when the main looper is drained, so the text shows the
        // last count, n3.
        Idle();
        assertEquals(3, ((Number) G(Unit, "C")).intValue());
        assertEquals("n3", ((LuaTextView) G(Unit, "T")).GetText());
        assertEquals("[]", Errors.toString());
    }

    @Test
    public void helpersAndGlobals() throws Exception
    {
        new File(Dev).mkdirs();
        Write("lib.lua", "Count = (Count or 0) + 1");
        ExecutionUnit Unit = Run("MeasureRunTime1() Sleep(30) Ms = MeasureRunTime2('ms') Ns = MeasureRunTime2('ns')\n"
            + "I = Import('lib.lua') Import('lib.lua')\n"
            + "R = table.concat({Ternary(true, 'a', 'b'), Ternary(false, 'a', 'b'), Count, tostring(I), ScreenSizeX, ScreenSizeY, ExecutionUnit.MasterPath}, ' ')\n"
            + "A = Activity S = System:currentTimeMillis()");
        // ScreenSizeX and ScreenSizeY read 320 and 470 in this test environment, and
        // ExecutionUnit.MasterPath is the folder the unit was created with.
        assertEquals("a b 1 true 320 470 " + Dev, G(Unit, "R"));
        // Sleep(30) lies between the start and both readings, so the millisecond result is at
        // least 30 and the nanosecond one at least 30,000,000.
        assertTrue(((Number) G(Unit, "Ms")).longValue() >= 30 && ((Number) G(Unit, "Ns")).longValue() >= 30000000L);
        assertSame(Unit.Activity, G(Unit, "A"));
        assertTrue(((Number) G(Unit, "S")).longValue() > 0);
    }

    @Test
    public void deviceCalls() throws Exception
    {
        DataSource Sound = DataSource.toDataSource(Dev + "/s.mp3");
        // s.mp3 is registered as known media lasting 100 ms, so the shadow player can play it;
        // none.mp3 is left unregistered.
        ShadowMediaPlayer.addMediaInfo(Sound, new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((MediaPlayer, Shadow) -> Players.add(Shadow));
        // The consumer IR system service is replaced with one that records the frequency and
        // pattern it is asked to send.
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, new IConsumerIrService.Default()
        {
            @Override
            public void transmit(String Package, int Frequency, int[] Pattern)
            {
                IR = Frequency + " " + Arrays.toString(Pattern);
            }
        });
        ExecutionUnit Unit = Run("Notify('hi') Vibrate(50) PlaySound('s.mp3', false) PlaySound('none.mp3', false) SetFlashlightActivated(true)\n"
            + "SendIR(38000, '9000,4500,560') Done = 1");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(50, shadowOf(Unit.Activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertEquals(Sound, Players.get(0).getDataSource());
        // The first player has started, and the second, given the unregistered file, has ended up
        // released in END.
        assertEquals(ShadowMediaPlayer.State.STARTED, Players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, Players.get(1).getState());
        // After one second of looper time the 100 ms sound has finished and its player is released
        // as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, Players.get(0).getState());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open().getParameters().getFlashMode());
        // The comma-separated pattern string arrives as an int array.
        assertEquals("38000 [9000, 4500, 560]", IR);
        // Done is set only if every call before it returned without a Lua error.
        assertEquals(1, G(Unit, "Done"));
    }

    @Test
    public void filesAndDatabases() throws Exception
    {
        new File(Dev).mkdirs();
        Write("f.txt", "a\nb");
        File Text = new File(Dev, "f.txt");
        ExecutionUnit Unit = Run("F = OpenFile('" + Text + "') R = F:GetContents() .. F:GetName() .. ' ' .. F:GetPath() F:SetContents('new')\n"
            + "D = OpenDatabase('d.db') D:Execute('create table t (n integer, r real, s text)') D:Execute(\"insert into t values (1, 1.1, 'x')\")\n"
            + "Q = D:Query('select * from t') R2 = Q[1].n .. ' ' .. tostring(Q[1].r == 1.1) .. ' ' .. Q[1].s .. ' ' .. #Q D:Close()\n"
            + "D2 = OpenDatabase('e.db') D3 = OpenDatabase('f.db')");
        String Line = System.getProperty("line.separator");
        // GetContents ends every line, the last one included, with the system line separator, so
        // "a\nb" reads back as a, separator, b, separator.
        assertEquals("a" + Line + "b" + Line + "f.txt " + Text.getAbsolutePath(), G(Unit, "R"));
        assertEquals("new", new String(Files.readAllBytes(Text.toPath())));
        // Query returns a table of rows keyed by column name, keeping integer, real and text
        // values; #Q is the number of rows.
        assertEquals("1 true x 1", G(Unit, "R2"));
        // D was closed by the script, while D2 and D3 are left open until back disposes the unit
        // and closes them.
        assertFalse(((LuaDatabase) G(Unit, "D")).Database.isOpen());
        LuaDatabase D2 = (LuaDatabase) G(Unit, "D2"), D3 = (LuaDatabase) G(Unit, "D3");
        assertTrue(D2.Database.isOpen() && D3.Database.isOpen());
        Unit.Activity.onBackPressed();
        assertFalse(D2.Database.isOpen() || D3.Database.isOpen());
    }
}
