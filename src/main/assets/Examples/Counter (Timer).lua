-- Counts from 1 to 10, one number a second, with a timer.
Count = 0
print("Counting to 10...")
SetTimer(function()
    Count = Count + 1
    Screen:DrawRect(0, 40, ScreenSizeX, 80, Screen:GetBackgroundColor())
    Screen:DrawText("" .. Count, ScreenSizeX / 2, 100, 50, true)
end, 1000, 10)
