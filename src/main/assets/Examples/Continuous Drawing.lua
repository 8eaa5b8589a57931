-- A ball that moves across the screen, redrawn every 30 ms until you leave.
X = 0
Screen:SetAutoUpdateEnabled(false)
SetTimer(function()
    X = (X + 5) % ScreenSizeX
    Screen:Clear()
    Screen:DrawCircle(X, ScreenSizeY / 2, 30, Color:rgb(255, 100, 0))
    Screen:DrawText("Continuous Drawing", 10, 30, 20)
    Screen:Update()
end, 30, 0)
